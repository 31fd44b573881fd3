import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Yes on the exit question ends the MIDlet.
 */
public class ExitTest {

    @Test
    public void exitYesEndsTheMidlet() throws Exception {
        GameMidlet game = Host.game();
        assertSame(Main.instance, MIDletBridge.getCurrentMIDlet());
        Host.press(Host.RIGHT_SOFT);
        for (int i = 0; i < 5; i++) {
            Host.press(Canvas.DOWN);
        }
        Host.press(Canvas.FIRE);
        Host.press(Host.LEFT_SOFT);
        assertFalse(game.running);
        assertNull(MIDletBridge.getCurrentMIDlet());
    }
}
