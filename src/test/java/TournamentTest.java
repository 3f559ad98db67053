/*
 * Tests the tournament flow: entering a tournament from the menu, playing the player's match of a
 * round to its end through the game clock, and checking that a win collapses the ShuffleTree
 * bracket by one level and that recordTournament reads that level back. A drawn match goes to a
 * penalty shootout, which is driven by pressing fire for the player's taker and stepping
 * otherwise, and endKick's stopping rules are also checked by calling it directly. The
 * ShuffleTree's pairing, flag-based collapse and save/load round trip are tested on their own.
 */
import static org.junit.Assert.*;

import java.io.*;

import org.junit.Test;

public class TournamentTest {

    /** Plays the player's match of the round shown to its end, level at the end when draw, else won. */
    static void playRound(Game game, boolean draw) {
        Phone.press(game, Phone.FIRE); // closes the round's page
        assertTrue(game.playing);
        assertEquals(game.tree.findPair(0), game.rival);
        MatchTest.walkOn(game);
        // Setting the clock one tick short of MATCH_LENGTH makes the single step below end the
        // match with this forced score, 1-0 or 0-0.
        game.score[0] = draw ? 0 : 1;
        game.score[1] = 0;
        game.clock = Game.MATCH_LENGTH - 1;
        Phone.step(game, 1);
    }

    @Test
    public void aRoundWonAdvancesTheBracketIsSavedAndReadBackAtStart() throws Exception {
        Game game = Phone.start();
        game.tree = new ShuffleTree(4); // a new tournament, whatever another test left
        game.showMainMenu();
        Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE); // Tournament
        assertEquals(4, game.menuMode);
        assertEquals(game.texts[Game.T_ROUNDS][2], game.menuItems[0][0]);
        // The first row holds the round title checked above, so four pairs make five rows.
        assertEquals(5, game.menuItems.length); // four pairs

        playRound(game, false);
        assertFalse(game.playing);
        // Eight teams sit at level 3, and winning one quarter-final collapses the bracket to level
        // 2, whose four entries must include team 0, the player's side, since findPair(0) gave the
        // rival.
        assertEquals(2, game.tree.level);
        int[] semis = game.tree.values[2].clone();
        assertTrue(java.util.Arrays.toString(semis).contains("0"));

        // a fresh start reads the saved round back
        game.tree = new ShuffleTree(4);
        game.recordTournament(false);
        assertEquals(2, game.tree.level);
        assertArrayEquals(semis, game.tree.values[2]);

        // the result page leads to the semi-finals' page, which lists the winners
        Phone.press(game, Phone.FIRE);
        Phone.press(game, Phone.FIRE);
        assertEquals(game.texts[Game.T_ROUNDS][1], game.menuItems[0][0]);
        assertEquals(game.names[semis[0]] + " - " + game.names[semis[1]], game.menuItems[1][0]);
    }

    @Test
    public void aDrawIsDecidedByPenaltiesAndTheWinnerGoesOn() throws Exception {
        Game game = Phone.start();
        game.tree = new ShuffleTree(4);
        game.tournament = true;
        game.showRound();
        playRound(game, true);
        assertTrue(game.playing);
        assertTrue(game.penalties);

        // the player shoots with fire, the CPU at once, until one side can't catch up
        for (int i = 0; i < 20000 && game.playing; i++) {
            Soldier taker = game.ballTeam[game.focusSlot];
            // Fire is pressed only for a player's taker in state 21; every other frame just steps,
            // so the CPU kicks by itself, and the 20000 bound stops a stalled shootout from
            // hanging the test.
            if (taker.state == 21 && taker.allies == game.teamA)
                Phone.press(game, Phone.FIRE);
            else
                Phone.step(game, 1);
        }
        assertFalse(game.playing);
        assertTrue(game.kicks[0] >= 3);
        assertNotEquals(game.goals[0], game.goals[1]);
        boolean won = game.goals[0] > game.goals[1];
        assertEquals(won, java.util.Arrays.toString(game.tree.values[2]).contains("0"));
        assertEquals(won ? 2 : 3, game.tree.level); // a lost tournament starts again
    }

    @Test
    public void shootoutEndsWhenOneSideCannotCatchUpThenBySuddenDeath() throws Exception {
        Game game = Phone.start();
        game.tournament = true;
        game.startMatch(1);
        game.penalties = true;
        game.playing = true;
        game.penalty(game.teamA);
        boolean[] kicks = {true, false, true, false, true, false}; // A 3, B 0 after three each
        for (boolean goal : kicks)
            game.endKick(game.ballTeam[game.focusSlot], goal);
        // Kicks alternate A then B, so at 3-0 after three each, B's two remaining kicks can reach
        // at most 2 and the shootout stops early.
        assertFalse(game.playing);

        game.startMatch(1);
        game.penalties = true;
        game.penalty(game.teamA);
        for (int i = 0; i < 10; i++) // five each, all scored
            game.endKick(game.ballTeam[game.focusSlot], true);
        assertTrue(game.penalties);
        // At 5-5 after five each it is sudden death, so A scoring its sixth does not end it until
        // B has answered.
        game.endKick(game.ballTeam[game.focusSlot], true); // A's sixth: B still kicks
        assertTrue(game.penalties);
        assertSame(game.teamB, game.ballTeam);
        assertEquals(4, game.focusSlot);
        // B missing its sixth leaves 6-5, which ends the shootout.
        game.endKick(game.ballTeam[game.focusSlot], false);
        assertFalse(game.playing);
        assertEquals(6, game.goals[0]);
        assertEquals(5, game.goals[1]);
    }

    @Test
    public void shuffleTreePairsCollapsesToTheFlaggedWinnerAndRoundTrips() throws Exception {
        ShuffleTree tree = new ShuffleTree(4);
        int[] teams = tree.values[3].clone();
        // Level 3 holds the eight teams with each pair in adjacent slots a and a+1, so findPair
        // must work in both directions.
        for (int a = 0; a < 8; a += 2) {
            assertEquals(teams[a + 1], tree.findPair(teams[a]));
            assertEquals(teams[a], tree.findPair(teams[a + 1]));
        }
        tree.randomizeFlags();
        // The asserts below require teams[1] to beat teams[0], flagged -1, and teams[3], flagged
        // 4, to beat teams[2].
        tree.setFlag(teams[0], -1);
        tree.setFlag(teams[3], 4);
        tree.collapseLevel();
        assertEquals(2, tree.level);
        assertEquals(teams[1], tree.values[2][0]);
        assertEquals(teams[3], tree.values[2][1]);

        // The tree is written to an in-memory DataOutputStream and loaded into a new tree, which
        // must match in level, values and flags.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tree.save(new DataOutputStream(bytes));
        ShuffleTree loaded = new ShuffleTree(4);
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(2, loaded.level);
        assertArrayEquals(tree.values[2], loaded.values[2]);
        assertArrayEquals(tree.values[3], loaded.values[3]);
        assertArrayEquals(tree.flags[3], loaded.flags[3]);
    }
}
