/*
 * Drives the headless game from launch to the main menu and checks the item order, the level and
 * sound choices, wrapping upwards, and Exit setting stopped.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void startReachesMenuWhereLevelAndSoundChange() throws Exception {
        Game game = Phone.start();
        assertEquals(22, game.state);
        assertEquals(3, game.menuMode);
        // Column 1 of menuLayout holds the item id passed to addItem.
        assertEquals(Game.M_PLAY, game.menuLayout[game.menuSelected][1]);
        Phone.press(game, Phone.DOWN);
        assertEquals(Game.M_TOURNAMENT, game.menuLayout[game.menuSelected][1]);
        Phone.press(game, Phone.DOWN);
        assertEquals(Game.M_LEVEL, game.menuLayout[game.menuSelected][1]);

        // Level: Normal -> Hard -> Easy, with the CPU team's speed and aggression
        Phone.press(game, Phone.FIRE);
        // FIRE steps the level from Normal (1) to Hard (2), and setLevel copies the table entries
        // into Soldier.
        assertEquals(2, game.level);
        assertEquals(Game.SPEEDS[2], Soldier.maxSpeed);
        assertEquals(Game.AGGRESSION[2], Soldier.aggression);
        Phone.press(game, Phone.RIGHT_SOFT);
        assertEquals(0, game.level);
        assertEquals(Game.SPEEDS[0], Soldier.maxSpeed);

        // Sound: On -> Off -> On
        Phone.press(game, Phone.DOWN);
        assertEquals(Game.M_SOUND, game.menuLayout[game.menuSelected][1]);
        Phone.press(game, Phone.FIRE);
        // Choice 0 means sound on, as onMenuChosen tests getSelectedValue() == 0.
        assertFalse(game.soundOn);
        Phone.press(game, Phone.FIRE);
        assertTrue(game.soundOn);

        // Up from the first item wraps to Exit, which stops the game
        for (int i = 0; i < 4; i++)
            Phone.press(game, Phone.UP);
        assertEquals(Game.M_EXIT, game.menuLayout[game.menuSelected][1]);
        Phone.press(game, Phone.FIRE);
        assertTrue(game.stopped);
    }
}
