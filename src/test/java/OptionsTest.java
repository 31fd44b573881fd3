/*
 * Checks that the options screen changes and saves the settings, that cancelling or a running
 * match limits what changes, and that the statistics and settings survive a reload from
 * RecordStore. The host keeps its record stores in memory. Tests start from the title with no
 * match in progress, so the options are not locked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Options and statistics, kept in RecordStore.
 */
public class OptionsTest {

    GameMidlet game;

    @Before
    public void title() throws Exception {
        game = Host.game();
        // A match left running by another test would lock the match rules, so every test first
        // clears inMatch and goes back to the title.
        game.inMatch = false;
        game.adShown = false;
        game.screen = GameMidlet.TITLE;
    }

    @Test
    public void savedOptionsChangeTheGameAndSurviveARestart() throws Exception {
        Host.menuRow(1);
        assertEquals(GameMidlet.OPTIONS, game.screen);
        boolean two = GameMidlet.twoPlayerMode;
        boolean sound = GameState.soundEnabled;
        boolean animation = GameState.animationEnabled;
        int level = GameState.levelSetting;
        // Options rows in order are two-player, color, match points, sound, animation and level.
        // RIGHT steps each one once, and the seventh row's FIRE opens a TextBox for the player
        // name.
        for (int row = 0; row < 6; row++) {
            Host.press(Canvas.RIGHT);
            Host.press(Canvas.DOWN);
        }
        Host.frame();
        Host.press(Canvas.FIRE);
        Host.waitFor(() -> Display.getDisplay(Main.instance).getCurrent() instanceof TextBox);
        TextBox name = (TextBox) Display.getDisplay(Main.instance).getCurrent();
        name.setString("Ann");
        // Passing a null command is how the test submits the TextBox; the display then returns to
        // the game canvas.
        game.commandAction(null, name);
        Host.waitFor(() -> Display.getDisplay(Main.instance).getCurrent() == game);
        // The left soft key saves and goes back to the main menu on the Options row, 1. The level
        // steps cyclically: 2 becomes 3 and 3 becomes 1, which is level % 3 + 1.
        Host.press(Host.LEFT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
        assertEquals(1, game.selection);
        assertEquals(!two, GameMidlet.twoPlayerMode);
        assertEquals(2, GameMidlet.playerColor);
        assertEquals(5, GameState.matchPoints);
        assertEquals(!sound, GameState.soundEnabled);
        assertEquals(!animation, GameState.animationEnabled);
        assertEquals(level % 3 + 1, GameState.levelSetting);

        // The statics are overwritten before a new GameMidlet is built. The assertions that follow
        // show that building it reads the saved settings and the name back from the store.
        GameMidlet.twoPlayerMode = two;
        GameMidlet.playerColor = 1;
        GameState.matchPoints = 3;
        GameMidlet restarted = new GameMidlet();
        restarted.running = false;
        assertEquals(!two, GameMidlet.twoPlayerMode);
        assertEquals(2, GameMidlet.playerColor);
        assertEquals(5, GameState.matchPoints);
        assertEquals("Ann", restarted.playerName);
        assertEquals(level % 3 + 1, GameState.levelSetting);

        // A new match turns the saved two-player setting into opponentHuman.
        Host.match();
        assertEquals(!two, GameState.opponentHuman);
    }

    @Test
    public void cancelDropsChangesAndAMatchLocksItsRules() throws Exception {
        Host.menuRow(1);
        // Two DOWNs reach match points. LEFT steps down by 2, wrapping from 1 to 15, and the right
        // soft key cancels the change.
        Host.press(Canvas.DOWN);
        Host.press(Canvas.DOWN);
        int points = GameState.matchPoints;
        Host.press(Canvas.LEFT);
        assertEquals(points == 1 ? 15 : points - 2, GameState.matchPoints);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(points, GameState.matchPoints);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);
        // the main menu comes back on its Options row
        Host.press(Canvas.FIRE);
        assertEquals(GameMidlet.OPTIONS, game.screen);
        Host.press(Host.RIGHT_SOFT);

        // Out to the title, a new match starts with the left soft key, and row 3 of the game menu
        // opens Options during play.
        Host.press(Host.RIGHT_SOFT);
        Host.press(Host.LEFT_SOFT);
        Host.menuRow(3);
        assertEquals(GameMidlet.OPTIONS, game.screen);
        boolean two = GameMidlet.twoPlayerMode;
        boolean animation = GameState.animationEnabled;
        // During a match RIGHT on the two-player row changes nothing. Four DOWNs reach animation,
        // which can still be toggled.
        Host.press(Canvas.RIGHT);
        assertEquals(two, GameMidlet.twoPlayerMode);
        for (int i = 0; i < 4; i++) {
            Host.press(Canvas.DOWN);
        }
        Host.press(Canvas.RIGHT);
        assertEquals(!animation, GameState.animationEnabled);
        Host.press(Host.LEFT_SOFT);
        assertEquals(GameMidlet.GAME, game.screen);
    }

    @Test
    public void statisticsTurnPagesAndCountersSurviveARestart() throws Exception {
        Host.menuRow(2);
        assertEquals(GameMidlet.STATISTICS, game.screen);
        // Statistics has three pages: RIGHT goes to 1, then two LEFTs wrap through 0 to 2.
        Host.press(Canvas.RIGHT);
        assertEquals(1, BoardCanvas.statsPage);
        Host.frame();
        Host.press(Canvas.LEFT);
        Host.press(Canvas.LEFT);
        assertEquals(2, BoardCanvas.statsPage);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(GameMidlet.MAIN_MENU, game.screen);

        // At level 1, countGame uses base 0. The backgammon win adds to played, won and cell 1 + 1
        // + 3 = 4, and the loss adds only to played. After zeroing, loadStats reads 2 played and 1
        // won, and the rate is 1 * 100 / 2 = 50.
        GameState.levelSetting = 1;
        GameState.countGame(true, 3);
        GameState.countGame(false, 1);
        GameState.setStats(new int[15]);
        GameState.loadStats();
        assertEquals(2, GameState.easyPlayed);
        assertEquals(1, GameState.easyWon);
        assertEquals(50, GameState.easyWinRate);
        assertEquals(1, GameState.easyBackgammonWins);
        assertEquals(0, GameState.mediumPlayed);
    }

    @Test
    public void aMissingOrEmptyStoreGivesNothing() throws Exception {
        assertNull(GameState.load("missing"));
        // A store with no records throws on getRecord(1), which load turns into null.
        RecordStore.openRecordStore("empty", true).closeRecordStore();
        assertNull(GameState.load("empty"));
        // Three bytes cannot hold the first 4-byte int, so loadStats falls back to all zeros and
        // clears the 4.
        GameState.store("stats", new byte[3]);
        GameState.easyPlayed = 4;
        GameState.loadStats();
        assertEquals(0, GameState.easyPlayed);
        boolean two = GameMidlet.twoPlayerMode;
        // The first byte is set from the opposite of the current mode. The assertion expects this
        // two-byte record to leave twoPlayerMode as it was.
        game.readSettings(new byte[]{(byte) (two ? 0 : 1), 2});
        assertEquals(two, GameMidlet.twoPlayerMode);
    }
}
