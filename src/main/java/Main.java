/*
 * MIDlet entry point that keeps itself in the static instance and, in startApp, builds a
 * GameMidlet and makes it the current screen, printing any Throwable instead of failing startup.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public static Main instance;
    private GameMidlet gameScreen;

    public Main() {
        System.out.println("in main c");
        instance = this;
    }

    public void startApp() {
        instance = this;
        try {
            gameScreen = new GameMidlet();
            Display.getDisplay(this).setCurrent(gameScreen);
        } catch (Throwable x) {
            System.out.println(new StringBuffer()
                .append("Exception ")
                .append(x.getMessage())
                .toString());
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();    
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Needs instance to have been set by the constructor or startApp; it ends the MIDlet through
     * quitApp.
     */
    public static void exitApp() {
        instance.quitApp();
    }
}
