import static org.junit.Assert.*;

import org.junit.Test;

public class SetPiecesTest {

    /** A running match with the ball put over a line at (x, y), last touched by the player's team or the CPU's. */
    static Game outOfPlay(boolean teamALast, int x, int y) throws Exception {
        Game game = Phone.start();
        game.startMatch(1);
        MatchTest.walkOn(game);
        Phone.step(game, 1);
        // Clear the holder and set the last team before placing, so checkBall judges the restart
        // from these values alone.
        game.ball.target = null;
        game.ballTeam = teamALast ? game.teamA : game.teamB;
        MatchTest.place(game.ball, x, y);
        game.checkBall();
        return game;
    }

    /** Steps until the taker has been given the ball. */
    static void takes(Game game, Actor taker) {
        // The 300-step cap makes a taker who never gets the ball fail the assert below instead of
        // looping forever.
        for (int i = 0; i < 300 && game.ball.target != taker; i++)
            Phone.step(game, 1);
        assertSame(taker, game.ball.target);
    }

    @Test
    public void overATouchlineTheOtherTeamThrowsIn() throws Exception {
        Game game = outOfPlay(true, 181, 100);
        assertSame(game.teamB, game.ballTeam);
        // Crossed at x 181, the ball is put back on the touchline at 180.
        assertEquals(180, game.ball.x);
        assertEquals(6, game.teamA[0].state);

        takes(game, game.teamB[2]);
        assertTrue(game.teamB[2].x > 180); // from outside the line
        assertEquals(0, game.teamB[0].state);
        // Four steps after the throw the ball has left the taker and is back inside the line.
        Phone.step(game, 4);
        assertNotSame(game.teamB[2], game.ball.target);
        assertEquals(3, game.teamB[2].state);
        assertTrue(game.ball.x < 180);
    }

    @Test
    public void overTheGoalLineOffTheDefendersIsACorner() throws Exception {
        // The CPU touched it last over the top goal line (y -2), so the player's team takes the
        // corner from (0, 0).
        Game game = outOfPlay(false, 40, -2);
        assertSame(game.teamA, game.ballTeam);
        assertEquals(0, game.ball.x);
        assertEquals(0, game.ball.y);
        assertEquals(8, game.teamB[3].state);

        takes(game, game.teamA[5]);
        Phone.step(game, 4);
        assertNull(game.ball.target);
        assertTrue(game.ball.x > 5 && game.ball.y > 0); // played in front of the goal
        assertEquals(0, game.teamB[3].state);
    }

    @Test
    public void overTheGoalLineOffTheAttackersIsAGoalKick() throws Exception {
        // Over the far goal line (y 242) off the CPU's attackers, the player's keeper restarts.
        Game game = outOfPlay(false, 150, 242);
        assertSame(game.keepers[0], game.ball.target);
        assertSame(game.teamA, game.ballTeam);
        // The 40-step cap stops the loop if the keeper never kicks.
        for (int i = 0; i < 40 && game.ball.target == game.keepers[0]; i++)
            Phone.step(game, 1);
        assertNull(game.ball.target);
        int y = game.ball.y;
        Phone.step(game, 4);
        assertTrue(game.ball.y < y - 10); // kicked up the pitch
        assertNotEquals(4, game.keepers[0].state); // kicked once: the keeper plays on
    }
}
