/*
 * Walks the title, the main menu and the help, about and exit screens with keys and checks which
 * screen and row each key leaves.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The title, the main menu and the screens it opens, driven by keys in the headless host.
 */
public class MenuTest {

    GameMidlet game;

    @Before
    public void title() throws Exception {
        game = Host.game();
        // The host is shared with the other test classes, so every test starts again from the
        // title, painted once.
        game.screen = GameMidlet.TITLE;
        Host.frame();
    }

    @Test
    public void menuOpensFromTheTitleAndCancelGoesBack() throws Exception {
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
        // DOWN twice then UP goes from row 0 to row 2 and back to row 1.
        Host.press(Canvas.DOWN);
        Host.press(Canvas.DOWN);
        Host.press(Canvas.UP);
        assertEquals(1, game.selection);
        // UP from row 1 reaches row 0, and one more UP wraps to the last row.
        Host.press(Canvas.UP);
        Host.press(Canvas.UP);
        assertEquals(game.mainMenu.length - 1, game.selection);
        Host.frame();
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.TITLE, game.screen);
    }

    @Test
    public void helpTurnsBothPagesAndBackReturns() throws Exception {
        Host.menuRow(3);
        assertEquals(GameMidlet.HELP, game.screen);
        assertEquals(0, game.canvas.helpPage);
        Host.frame();
        // RIGHT and LEFT turn the help page between 0 and 1.
        Host.press(Canvas.RIGHT);
        assertEquals(1, game.canvas.helpPage);
        Host.frame();
        Host.press(Canvas.LEFT);
        assertEquals(0, game.canvas.helpPage);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
    }

    @Test
    public void aboutCancelReturns() throws Exception {
        Host.menuRow(4);
        assertEquals(GameMidlet.ABOUT, game.screen);
        Host.frame();
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
    }

    @Test
    public void exitNoReturnsToTheMenu() throws Exception {
        // Row 5 asks the exit question; the right soft key answers no and goes back to the menu.
        Host.menuRow(5);
        assertEquals(GameMidlet.EXIT, game.screen);
        Host.frame();
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
    }
}
