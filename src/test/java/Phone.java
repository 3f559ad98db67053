import org.microemu.app.Headless;

/** Starts the real game headless in this JVM, as a phone would, then steps its frames by hand. */
public class Phone {

    /**
     * The key codes fed to the screen's keyPressed; soft keys and directions are negative.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** The game at its main menu the first time, as the last test left it after that. */
    public static Game start() throws Exception {
        // Only the first call launches the emulator; later tests share that same game.
        if (Bios.screen != null)
            return Bios.screen.game;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "Game"});
        // Waits up to 20 s for the main menu state, 22.
        for (int i = 0; i < 400 && (Bios.screen == null || Bios.screen.game.state != 22); i++)
            Thread.sleep(50);
        Game game = Bios.screen.game;
        // Pausing stops the loop thread, so only the test steps frames.
        game.paused = true;
        Thread.sleep(200); // let the loop thread finish its frame
        return game;
    }

    /** One frame the way Bios.run does it. */
    public static void step(Game game, int frames) {
        for (int i = 0; i < frames; i++) {
            // saveState comes before updateState, as in each real frame.
            game.saveState();
            game.updateState();
        }
    }

    public static void press(Game game, int code) {
        // The key is down for one frame, then released for another, so the next press is a new
        // edge.
        Bios.screen.keyPressed(code);
        step(game, 1);
        Bios.screen.keyReleased(code);
        step(game, 1);
    }
}
