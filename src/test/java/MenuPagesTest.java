/*
 * Tests the help, credits and team name entries of the main menu through the headless game. choose
 * reaches an item, and shown waits for MicroEmulator to switch screens.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.*;

import org.junit.Test;

public class MenuPagesTest {

    static Game choose(int item) throws Exception {
        Game game = Phone.start();
        game.showMainMenu();
        // The item id must be on the menu, or this loop never ends.
        while (game.menuLayout[game.menuSelected][1] != item)
            Phone.press(game, Phone.DOWN);
        Phone.press(game, Phone.FIRE);
        return game;
    }

    /** The screen MicroEmulator shows, once its event thread has shown it. */
    static Displayable shown(Game game, Class<?> kind) throws Exception {
        // Polls up to 100 times, 20 ms apart, then returns whatever screen is current, so callers
        // check its type.
        for (int i = 0; i < 100 && !kind.isInstance(Display.getDisplay(game).getCurrent()); i++)
            Thread.sleep(20);
        game.paused = true; // showNotify restarted the loop thread: the test steps the frames
        Thread.sleep(200);
        return Display.getDisplay(game).getCurrent();
    }

    @Test
    public void helpPagesTurnWithAKeyAndReturnAtTheEndOrWithTheLeftSoftKey() throws Exception {
        Game game = choose(Game.M_HELP);
        assertEquals(4, game.menuMode);
        assertEquals(game.texts[Game.T_HELP_LINES][0], game.menuItems[game.scrollStart][0]);
        Phone.press(game, Phone.DOWN);
        assertEquals(4, game.menuMode);
        assertTrue(game.scrollStart > 0);
        // The end of the page reports -2, and afterPage is 0 for help, so onMenuChosen goes back
        // to the main menu.
        for (int i = 0; i < 10 && game.menuMode == 4; i++)
            Phone.press(game, Phone.FIRE);
        assertEquals(3, game.menuMode);

        game = choose(Game.M_HELP);
        Phone.press(game, Phone.LEFT_SOFT);
        assertEquals(3, game.menuMode);
    }

    @Test
    public void creditsScrollUpAndReturnAtTheirEndOrWithFire() throws Exception {
        Game game = choose(Game.M_CREDITS);
        assertEquals(2, game.menuMode);
        int y = game.scrollY;
        // Credits start with scrollY at menuHeight and scrollMax as the sum of the line heights.
        // This many frames stays short of their end, and ten more finish it.
        Phone.step(game, game.menuHeight + game.scrollMax - 2);
        assertEquals(2, game.menuMode);
        assertTrue(game.scrollY < y);
        Phone.step(game, 10);
        assertEquals(3, game.menuMode);

        game = choose(Game.M_CREDITS);
        Phone.press(game, Phone.FIRE);
        assertEquals(3, game.menuMode);
    }

    @Test
    public void teamNameNamesThePlayersTeamUnlessEmpty() throws Exception {
        Game game = choose(Game.M_TEAM_NAME);
        Displayable form = shown(game, Form.class);
        assertTrue(form instanceof Form);
        Bios.inputField.setString("Gauchos");
        // After the OK command the game shows its canvas again, and onTextEntered stores the name.
        game.commandAction(new Command(Bios.commandLabel, Command.OK, 1), form);
        assertSame(Bios.screen, shown(game, BaseScreen.class));
        assertEquals("Gauchos", game.names[0]);

        game = choose(Game.M_TEAM_NAME);
        Bios.inputField.setString("");
        // An empty string leaves names[0] as it was, since onTextEntered only stores text longer
        // than zero.
        game.commandAction(new Command(Bios.commandLabel, Command.OK, 1), form);
        shown(game, BaseScreen.class);
        assertEquals("Gauchos", game.names[0]);
        game.tournament = true;
        game.showRound();
        assertTrue(java.util.Arrays.deepToString(game.menuItems).contains("Gauchos"));
    }
}
