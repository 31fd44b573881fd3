/*
 * Choosing row 5 of the main menu and answering yes with the left soft key should stop the game
 * loop and leave the host with no current MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
        Host.menuRow(5);
        Host.press(Host.LEFT_SOFT);
        assertFalse(game.running);
        assertNull(MIDletBridge.getCurrentMIDlet());
    }
}
