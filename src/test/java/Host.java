import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once in the headless host, the way the phone starts it, and drives it by keys.
 */
public class Host {

    /**
     * Raw key codes the game reads as its soft keys; press passes negative codes through unmapped.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static GameMidlet game;

    static synchronized GameMidlet game() throws Exception {
        if (game == null) {
            // The system class loader puts the game in the tests' own classes, so its static
            // fields are the ones the tests read. The memory store keeps nothing between runs, and
            // the daemon thread lets the JVM exit.
            Thread host = new Thread(() -> Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "Main"}));
            host.setDaemon(true);
            host.start();
            // Polls 200 times 50 ms, about ten seconds; if the screen never appears, the method
            // returns null.
            for (int i = 0; i < 200 && game == null; i++) {
                Thread.sleep(50);
                if (Main.instance != null && Display.getDisplay(Main.instance).getCurrent() instanceof GameMidlet) {
                    game = (GameMidlet) Display.getDisplay(Main.instance).getCurrent();
                }
            }
        }
        return game;
    }

    /** Makes the next roll give a and b. */
    static void dice(int a, int b) {
        // This matches the roll only if each die is drawn as 1 + nextInt(6), first die first.
        // Values outside 1 to 6 loop forever.
        for (long seed = 0; ; seed++) {
            java.util.Random r = new java.util.Random(seed);
            if (1 + r.nextInt(6) == a && 1 + r.nextInt(6) == b) {
                BoardState.random = new java.util.Random(seed);
                return;
            }
        }
    }

    /** Waits up to ten seconds for the condition, while the game runs. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** A new match from the title's Start key, with the given cells on the board. */
    static GameMidlet match(int... cells) throws Exception {
        GameMidlet game = game();
        synchronized (game) {
            game.adShown = false;
            game.screen = GameMidlet.TITLE;
            press(LEFT_SOFT);
            if (cells.length > 0) {
                // cells needs all 28 entries: fewer throw and more are ignored. Each value is
                // narrowed to a byte.
                for (int i = 0; i < 28; i++) {
                    BoardState.cells[i] = (byte) cells[i];
                }
            }
        }
        return game;
    }

    /** Opens a menu with the right soft key and chooses its row. */
    static void menuRow(int row) throws Exception {
        press(RIGHT_SOFT);
        for (int i = 0; i < row; i++) {
            press(javax.microedition.lcdui.Canvas.DOWN);
        }
        press(javax.microedition.lcdui.Canvas.FIRE);
    }

    /** Presses the key of a game action (Canvas.UP, FIRE, ...) or a soft key. */
    static void press(int key) throws Exception {
        // Negative codes are soft keys and are sent as they are; game actions are mapped to this
        // device's key code.
        game().keyPressed(key < 0 ? key : game().getKeyCode(key));
    }

    /** Paints one frame into an image on the host's event thread, as the display would. */
    static void frame() throws Exception {
        Throwable[] failure = new Throwable[1];
        boolean[] done = new boolean[1];
        // Paints on the event thread into a 240 by 400 image; any failure is rethrown on the test
        // thread.
        Display.getDisplay(Main.instance).callSerially(() -> {
            try {
                Graphics g = Image.createImage(240, 400).getGraphics();
                game.paint(g);
            } catch (Throwable e) {
                failure[0] = e;
            }
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }
}
