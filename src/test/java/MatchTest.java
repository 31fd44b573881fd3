/*
 * Plays parts of a match against the AI through the keys: the opening roll, lifting and dropping
 * checkers, undoing a hit, a blocked entry, the AI's own turn, and wins that end a game and then
 * the match. Positions are 28-entry cell arrays with player 1's checkers positive. Player 1 moves
 * toward higher indexes, 24 is player 1's bar, 25 takes a hit opponent checker, and 26 counts
 * player 1's checkers borne off. Dice are fixed through Host.dice. Key presses run under the
 * game's monitor, and the waits for the game loop run outside it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * A match against the AI, driven through GameMidlet's keys while its game loop runs.
 */
public class MatchTest {

    GameMidlet game;

    @Before
    public void host() throws Exception {
        game = Host.game();
        // Animation is turned off before every test because the flag is static and is shared with
        // the other test classes in the same host.
        GameState.animationEnabled = false;
    }

    /** Player 1 to roll a and b on the given cells. */
    void humanRolls(int[] cells, int a, int b) throws Exception {
        // The new match leaves turn 0 and status 18, so player 1 is set as the side to roll. Then
        // the seeded dice are fixed, and FIRE rolls them, which puts the game in status 4.
        Host.match(cells);
        synchronized (game) {
            BoardState.currentPlayer = 1;
            GameState.turn = 1;
            Host.dice(a, b);
            Host.press(Canvas.FIRE);
        }
    }

    @Test
    public void newMatchShowsTheStartAndTheOpeningRollPicksTheHigherDie() throws Exception {
        synchronized (game) {
            // A fresh match shows the start position, no score and turn 0, with the opening roll
            // still to come.
            Host.match();
            assertArrayEquals(BoardState.startPosition, BoardState.cells);
            assertEquals(0, GameState.playerScore + GameState.opponentScore);
            assertEquals(0, GameState.turn);
            assertEquals(18, game.state.status);
            Host.frame();
            // the first pair of this seed is a tie, which rolls again
            for (long seed = 0; ; seed++) {
                java.util.Random r = new java.util.Random(seed);
                // Host.dice reads each die as 1 plus nextInt(6), so two equal raw draws mean the
                // first opening pair ties.
                if (r.nextInt(6) == r.nextInt(6)) {
                    BoardState.random = new java.util.Random(seed);
                    break;
                }
            }
            // The left soft key makes the opening roll. The test expects the tie to be rolled
            // again until the dice differ, and the side whose die is higher to move first with
            // those dice. Status 4 is for player 1 and 5 for player 2.
            Host.press(Host.LEFT_SOFT);
            assertNotEquals(BoardState.dice[0], BoardState.dice[1]);
            assertEquals(BoardState.dice[0] > BoardState.dice[1] ? 1 : 2, BoardState.currentPlayer);
            assertEquals(BoardState.currentPlayer, GameState.turn);
            assertEquals(BoardState.dice[0], BoardState.diceInPlay[0]);
            assertEquals(BoardState.currentPlayer == 1 ? 4 : 5, game.state.status);
            Host.frame();
        }
    }

    @Test
    public void humanHitsUndoesAndPassesTheTurn() throws Exception {
        // Player 1 has one checker left, on cell 0, and 14 already off. Player 2 has a single blot
        // on cell 3 and 14 checkers on cell 12. With a roll of 3 and 5, the cursor starts on cell
        // 0.
        int[] cells = new int[28];
        cells[0] = 1;
        cells[26] = 14;
        cells[3] = -1;
        cells[12] = -14;
        synchronized (game) {
            humanRolls(cells, 3, 5);
            assertEquals(4, game.state.status);
            assertEquals(0, game.state.toPoint);
            Host.press(Canvas.FIRE);
            assertEquals(0, GameState.selectedPoint);
            Host.frame();
            // the cursor stands on the last target, 5; one step back is 3
            Host.press(Canvas.LEFT);
            assertEquals(3, game.state.toPoint);
            Host.press(Canvas.FIRE);
            // Dropping on 3 hits the blot: player 1 now holds cell 3, and the hit checker is
            // counted at cell 25.
            assertEquals(1, BoardState.cells[3]);
            assertEquals(1, BoardState.cells[25]);
            assertTrue(GameState.showMessageHint);
            Host.frame();
            // The left soft key undoes the hit, restoring cell 0, the blot on 3 and an empty cell
            // 25, and it clears the hint.
            Host.press(Host.LEFT_SOFT);
            assertEquals(1, BoardState.cells[0]);
            assertEquals(-1, BoardState.cells[3]);
            assertEquals(0, BoardState.cells[25]);
            assertFalse(GameState.showMessageHint);
            // 0 to 5 by the 5, then 5 to 8 by the 3
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
            Host.frame();
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
        }
        // The lone checker ends on 8 by 5 then 3, and the loop then hands the roll to player 2.
        assertEquals(1, BoardState.cells[8]);
        Host.waitFor(() -> BoardState.currentPlayer == 2);
    }

    @Test
    public void rightSoftKeyPutsALiftedCheckerBackOrOpensTheGameMenu() throws Exception {
        synchronized (game) {
            humanRolls(toInts(BoardState.startPosition), 6, 1);
            // RIGHT moves the cursor to a movable point, and FIRE lifts the checker there.
            Host.press(Canvas.RIGHT);
            int point = game.state.toPoint;
            Host.press(Canvas.FIRE);
            assertEquals(point, GameState.selectedPoint);
            // With a checker lifted, the right soft key only puts it back and does not open the
            // menu or change the cells.
            Host.press(Host.RIGHT_SOFT);
            assertEquals(-1, GameState.selectedPoint);
            assertFalse(GameState.cancelMove);
            assertFalse(game.adShown);
            assertArrayEquals(BoardState.startPosition, BoardState.cells);

            // With nothing lifted, the right soft key opens the game menu, with cancelValue set to
            // GAME. FIRE on its first row closes the menu again.
            Host.press(Host.RIGHT_SOFT);
            assertTrue(game.adShown);
            assertEquals(GameMidlet.GAME, game.cancelValue);
            Host.frame();
            Host.press(Canvas.FIRE);
            assertFalse(game.adShown);
            assertEquals(GameMidlet.GAME, game.screen);
            // Opening and closing the menu leaves player 1 still moving in status 4.
            Host.press(Host.RIGHT_SOFT);
            Host.press(Host.RIGHT_SOFT);
            assertFalse(game.adShown);
            assertEquals(4, game.state.status);
        }
    }

    @Test
    public void aSideThatCannotEnterPassesItsTurn() throws Exception {
        // Player 1 has a checker on bar cell 24. Player 2 holds cells 0 to 5 with two checkers
        // each, so neither 2 nor 5 can enter.
        int[] cells = new int[28];
        cells[24] = 1;
        cells[10] = 14;
        for (int i = 0; i < 6; i++) {
            cells[i] = -2;
        }
        cells[12] = -3;
        synchronized (game) {
            humanRolls(cells, 2, 5);
            // assertSame expects this exact message string object, not just an equal text.
            assertSame("White can't move", game.message);
            Host.frame();
        }
        Host.waitFor(() -> BoardState.currentPlayer == 2);
    }

    @Test
    public void theAiRollsAndPlaysItsChosenList() throws Exception {
        // Player 2, the AI, is put on roll with 6 and 5 fixed. The lock is released before the
        // wait so the game loop can roll and play for it.
        synchronized (game) {
            Host.match();
            BoardState.currentPlayer = 2;
            GameState.turn = 2;
            game.state.status = 19;
            Host.dice(6, 5);
        }
        Host.waitFor(() -> game.state.status == 18);
        assertEquals(1, BoardState.currentPlayer);
        // The AI used both dice, so its count fell by 6 + 5 from the starting 167.
        assertEquals(167 - 11, BoardState.pipCount(BoardState.cells, 2));
    }

    @Test
    public void bearingOffTheLastCheckerWinsTheGameThenTheMatch() throws Exception {
        // Player 1 has one checker left on 23 with 14 off, and player 2 has borne off none, so
        // bearing off gives a gammon.
        int[] cells = new int[28];
        cells[23] = 1;
        cells[26] = 14;
        cells[12] = -15;
        int played = GameState.mediumPlayed;
        synchronized (game) {
            humanRolls(cells, 1, 2);
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
        }
        // The gammon scores 2 points at a cube of 1 and adds one to the medium-level played count.
        Host.waitFor(() -> game.state.status == 16);
        assertEquals(2, GameState.playerScore);
        assertEquals(2, game.state.winPoints);
        assertEquals("Noname", game.state.winnerName);
        assertEquals(played + 1, GameState.mediumPlayed);
        assertEquals(1, GameState.mediumGammonWins);
        Host.frame();
        // FIRE after the win starts the next game of the match, back at status 18 with turn 0
        // before the opening roll.
        Host.press(Canvas.FIRE);
        assertEquals(18, game.state.status);
        assertEquals(0, GameState.turn);

        // The same position is played again. After 4 points the match is won, status 17 clears
        // inMatch, and FIRE returns to the title.
        synchronized (game) {
            for (int i = 0; i < 28; i++) {
                BoardState.cells[i] = (byte) cells[i];
            }
            BoardState.currentPlayer = 1;
            GameState.turn = 1;
            Host.dice(1, 2);
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
        }
        Host.waitFor(() -> game.state.status == 17);
        assertFalse(game.inMatch);
        Host.frame();
        Host.press(Canvas.FIRE);
        assertEquals(GameMidlet.TITLE, game.screen);
    }

    /**
     * Widens BoardState's byte cells to ints for humanRolls; Host.match narrows them back to
     * bytes.
     */
    static int[] toInts(byte[] cells) {
        int[] ints = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            ints[i] = cells[i];
        }
        return ints;
    }
}
