/*
 * Plays into a match with the game's lock held, leaves it through the soft-key menu, then starts
 * fresh GameMidlet instances to check that a stored match is offered on start, restored on accept
 * and dropped on decline. BoardState and GameState are static, so the test overwrites them before
 * restarting to show the values come back from storage.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Leaving a match through Exit stores it; the next start offers to resume it.
 */
public class ResumeTest {

    @Test
    public void exitStoresTheMatchAndTheNextStartResumesIt() throws Exception {
        GameMidlet game = Host.game();
        byte[] cells;
        synchronized (game) {
            Host.match();
            BoardState.cells[0] = 1;
            BoardState.cells[1] = 1;
            BoardState.currentPlayer = 1;
            GameState.turn = 1;
            GameState.playerScore = 2;
            game.state.cubeValue = 4;
            Host.dice(3, 4);
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
            // The expected board is turnCells as it stands after the three FIRE presses, not the
            // live cells.
            cells = game.turnCells.clone();
            Host.press(Host.RIGHT_SOFT);
            Host.press(Canvas.UP);
            Host.press(Canvas.FIRE);
            Host.press(Host.LEFT_SOFT);
        }
        // Overwritten so the later asserts pass only if resuming reloads these values.
        BoardState.cells[5] = 9;
        GameState.playerScore = 0;

        GameMidlet restarted = new GameMidlet();
        restarted.running = false;
        assertEquals(GameMidlet.RESUME, restarted.screen);
        restarted.keyPressed(Host.LEFT_SOFT);
        assertEquals(GameMidlet.GAME, restarted.screen);
        assertArrayEquals(cells, BoardState.cells);
        assertEquals(4, restarted.state.status);
        assertEquals(3, BoardState.diceInPlay[0]);
        assertEquals(2, GameState.playerScore);
        assertEquals(4, restarted.state.cubeValue);
        // Accepting consumes the stored record.
        assertNull(GameState.load("game"));

        // Stored again so the decline path has a record to discard; declining removes it, so a
        // third start goes straight to the title.
        GameState.store("game", restarted.gameBytes());
        GameMidlet declined = new GameMidlet();
        declined.running = false;
        declined.keyPressed(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.TITLE, declined.screen);
        assertNull(GameState.load("game"));
        assertEquals(GameMidlet.TITLE, new GameMidlet().screen);
    }
}
