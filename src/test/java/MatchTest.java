import static org.junit.Assert.*;

import org.junit.Test;

public class MatchTest {

    /**
     * Sets both the pixel and the 8.8 fixed position, so they agree.
     */
    static void place(Actor actor, int x, int y) {
        actor.x = x;
        actor.y = y;
        actor.fixedX = x << 8;
        actor.fixedY = y << 8;
    }

    /** Steps until the kick-off walk-on is over and the kick-off pass is made. */
    static void walkOn(Game game) {
        // Fails if the walk-on takes 400 frames or more.
        for (int i = 0; i < 400 && game.kickingOff; i++)
            Phone.step(game, 1);
        assertFalse(game.kickingOff);
    }

    @Test
    public void playKickOffMoveScoreAndFullTime() throws Exception {
        Game game = Phone.start();
        // Back to the menu first, since the shared game keeps whatever the previous test left.
        game.showMainMenu();
        Phone.press(game, Phone.FIRE); // Play
        assertTrue(game.playing);
        walkOn(game);
        assertSame(game.teamA[9], game.ball.target);

        // the kick-off pass reaches slot 8
        for (int i = 0; i < 60 && game.ball.target != game.teamA[8]; i++)
            Phone.step(game, 1);
        assertSame(game.teamA[8], game.ball.target);
        assertSame(game.teamA[8], game.activeSoldier);

        // the player's soldier moves on key presses
        int x = game.activeSoldier.x;
        Bios.screen.keyPressed(Phone.RIGHT);
        Phone.step(game, 8);
        Bios.screen.keyReleased(Phone.RIGHT);
        assertTrue(game.teamA[8].x > x + 10);

        // a shot from in front of the goal, with the way clear, scores and teamB kicks off
        for (int i = 0; i < 10; i++)
            place(game.teamB[i], 20 + i * 14, 200);
        // With team B lined up at y 200, moving the keeper aside leaves the shot clear.
        place(game.keepers[1], 20, 8);
        place(game.teamA[8], 90, 40);
        game.teamA[8].state = 1;
        game.teamA[8].action = 0;
        place(game.ball, 90, 36);
        game.ball.target = game.teamA[8];
        Phone.step(game, 1);
        Phone.press(game, Phone.FIRE);
        for (int i = 0; i < 30 && game.score[0] == 0; i++)
            Phone.step(game, 1);
        assertEquals(1, game.score[0]);
        assertEquals(0, game.score[1]);
        assertTrue(game.kickingOff);
        assertSame(game.teamB, game.ballTeam);

        // the clock ends the match on its last frame with the result page
        walkOn(game);
        // Two frames: the first reaches MATCH_LENGTH-1 and play goes on; the second reaches
        // MATCH_LENGTH and ends the match.
        game.clock = Game.MATCH_LENGTH - 2;
        Phone.step(game, 1);
        assertTrue(game.playing);
        Phone.step(game, 1);
        assertFalse(game.playing);
        assertEquals(22, game.state);
        assertEquals(4, game.menuMode);
        assertEquals(game.names[0] + " 1 - 0 " + game.names[game.rival], game.menuItems[1][0]);
        Phone.press(game, Phone.FIRE);
        assertEquals(3, game.menuMode);
    }

    @Test
    public void oneChaserATeamAndThePlayerControlsItOrTheHolder() throws Exception {
        Game game = Phone.start();
        game.startMatch(1);
        walkOn(game);
        for (int i = 0; i < 10; i++) {
            // Everyone goes to the far ends, so only the soldiers placed next decide.
            place(game.teamA[i], 10 + i * 16, 230);
            place(game.teamB[i], 10 + i * 16, 10);
        }
        // nobody within reach of the loose ball: the nearest of each team
        place(game.ball, 90, 120);
        game.ball.target = null;
        place(game.teamA[4], 120, 180);
        place(game.teamA[6], 60, 170);
        place(game.teamB[2], 140, 130);
        // teamA[6] is 80 from the ball against 90 for teamA[4]; teamB[2] is 60 away.
        Phone.step(game, 1);
        assertSame(game.teamA[6], game.activeSoldier);
        assertEquals(2, game.teamA[6].state);
        assertEquals(2, game.teamB[2].state);

        // within reach counts before nearer ones out of reach
        place(game.teamA[6], 90, 50);
        place(game.teamA[4], 50, 150);
        Phone.step(game, 1);
        assertSame(game.teamA[4], game.activeSoldier);
        assertEquals(0, game.teamA[6].state);

        // the team that holds the ball has no chaser; the player moves the holder
        game.teamA[1].engage();
        Phone.step(game, 1);
        assertSame(game.teamA[1], game.activeSoldier);
        for (int i = 0; i < 10; i++)
            assertTrue(game.teamA[i].state != 2);
        int chasers = 0;
        for (int i = 0; i < 10; i++)
            if (game.teamB[i].state == 2)
                chasers++;
        assertEquals(1, chasers);
    }

    @Test
    public void goalOnlyBetweenThePosts() throws Exception {
        Game game = Phone.start();
        game.startMatch(1);
        walkOn(game);
        // baseX+15 is just inside the posts, past the bottom line, so the goal counts for team B.
        place(game.ball, game.baseX + 15, 241);
        game.checkBall();
        assertEquals(1, game.score[1]);
        assertTrue(game.kickingOff);

        walkOn(game);
        // baseX-16 is on the post, so there is no goal. Team A touched the ball last at the top,
        // so the keeper takes it and there is no kick-off.
        place(game.ball, game.baseX - 16, -1);
        game.checkBall();
        assertEquals(0, game.score[0]);
        assertFalse(game.kickingOff);
    }
}
