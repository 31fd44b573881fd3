import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game once in the headless host, the way the phone starts it, and drives it by keys.
 */
public class Host {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static GameMidlet game;

    static synchronized GameMidlet game() throws Exception {
        if (game == null) {
            Thread host = new Thread(() -> Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory", "Main"}));
            host.setDaemon(true);
            host.start();
            for (int i = 0; i < 200 && game == null; i++) {
                Thread.sleep(50);
                if (Main.instance != null && Display.getDisplay(Main.instance).getCurrent() instanceof GameMidlet) {
                    game = (GameMidlet) Display.getDisplay(Main.instance).getCurrent();
                }
            }
        }
        return game;
    }

    /** Presses the key of a game action (Canvas.UP, FIRE, ...) or a soft key. */
    static void press(int key) throws Exception {
        game().keyPressed(key < 0 ? key : game().getKeyCode(key));
    }

    /** Paints one frame into an image, as the display would. */
    static void frame() throws Exception {
        Graphics g = Image.createImage(240, 400).getGraphics();
        game().paint(g);
    }
}
