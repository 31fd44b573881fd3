/*
 * Sets positions directly in the static BoardState cells and dice, then checks entering, hitting,
 * bearing off, undo, move lists and the AI's move choice. In these positions player 1 keeps
 * positive counts and moves up, player 2 negative counts and moves down, 24 and 25 are the
 * players' bars, and 26 and 27 their borne-off totals. The cells are static and shared, so empty()
 * clears all 28 before each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The board's rules as MoveSolver, MoveSequencer and PositionCache use them.
 */
public class RulesTest {

    /**
     * JUnit builds a new instance per test, so these objects are fresh each time while the static
     * board is not.
     */
    BoardState board = new BoardState();
    GameState state = new GameState(null);
    MoveSolver solver = new MoveSolver(state);
    PositionCache cache = new PositionCache();

    @Before
    public void empty() {
        for (int i = 0; i < 28; i++) {
            BoardState.cells[i] = 0;
        }
        BoardState.currentPlayer = 1;
    }

    static void roll(int a, int b) {
        BoardState.diceInPlay[0] = (byte) a;
        BoardState.diceInPlay[1] = (byte) b;
    }

    @Test
    public void barCheckerMustEnterFirstAndBlockedPointsStayShut() {
        BoardState.cells[24] = 1;
        BoardState.cells[5] = 3;
        BoardState.cells[2] = -2;
        BoardState.cells[3] = -1;
        roll(3, 4);
        assertTrue(solver.start(board));
        assertEquals(1, solver.candidateCount);
        assertEquals(24, solver.candidate);
        // only the 4 enters: point 2 holds two opposing checkers, point 3 a single one that is hit
        assertEquals(2, solver.pathLength);
        assertEquals(3, solver.pathMoves[1]);
        // Each move takes two onAction(3) calls.
        solver.onAction(3);
        solver.onAction(3);
        assertEquals(0, BoardState.cells[24]);
        assertEquals(1, BoardState.cells[3]);
        assertEquals(1, BoardState.cells[25]);

        BoardState.cells[24] = 1;
        BoardState.cells[3] = -2;
        // With point 3 now holding two opposing checkers, both entry points are shut.
        assertFalse(solver.start(board));
    }

    @Test
    public void undoGivesBackOnlyTheDieOfTheLastMove() {
        BoardState.cells[0] = 1;
        roll(6, 1);
        assertTrue(solver.start(board));
        // 0 to 1 by the 1, then 1 to 7 by the 6
        solver.onAction(3);
        // After the first move the 6 is still unused, so this returns false; the fourth call
        // returns true once both dice are spent.
        assertFalse(solver.onAction(3));
        solver.onAction(3);
        assertTrue(solver.onAction(3));
        assertEquals(1, BoardState.cells[7]);
        solver.restart();
        assertEquals(1, BoardState.cells[1]);
        // only the 6 is left: 1 to 7, not 1 to 2 as well
        assertEquals(2, solver.pathLength);
        assertEquals(7, solver.pathMoves[1]);
    }

    @Test
    public void sequencerPlaysNothingForAnEmptyList() {
        MoveSequencer sequencer = new MoveSequencer(state);
        BoardState.cells[4] = 1;
        roll(1, 2);
        sequencer.start(new byte[]{4, 5, 0, 0, -127, 0, 0, 0}, board);
        // Plays the one-move list to its end, so the board holds a checker on 5 before the empty
        // list starts.
        while (!sequencer.advance()) {
        }
        sequencer.start(new byte[]{-127, 0, 0, 0}, board);
        // A list whose first group starts with -127 finishes at the first advance and moves
        // nothing.
        assertTrue(sequencer.advance());
        assertEquals(1, BoardState.cells[5]);
        assertEquals(0, BoardState.cells[4]);
    }

    @Test
    public void hitSendsTheSingleCheckerToItsBar() {
        BoardState.cells[10] = -1;
        BoardState.cells[4] = 2;
        // With 2 as the third argument, point 4's two positive checkers do not count as a hit.
        assertTrue(board.isHit(10, BoardState.cells, 1));
        assertFalse(board.isHit(4, BoardState.cells, 2));
        board.applyMove(4, 10, 1);
        assertEquals(1, BoardState.cells[4]);
        assertEquals(1, BoardState.cells[10]);
        assertEquals(1, BoardState.cells[25]);
        assertTrue(BoardState.blackBarMove);
        assertTrue(GameState.moveAnimating);
        assertEquals(6, board.moveDistance(4, 10));
    }

    @Test
    public void bearingOffNeedsAllHomeAndTheExactDieWhileCheckersStandFurtherBack() {
        BoardState.cells[20] = 2;
        BoardState.cells[22] = 1;
        BoardState.cells[26] = 11;
        BoardState.cells[10] = 1;
        // 2 + 1 + 11 plus the checker on 10 make 15, but 10 is outside the home points, so bearing
        // off from 20 is refused.
        assertFalse(board.canMoveForward(20, 24, 4, BoardState.cells));
        BoardState.cells[10] = 0;
        BoardState.cells[26] = 12;
        assertTrue(board.canMoveForward(20, 24, 4, BoardState.cells));
        // a 6 bears off from 22 only when no checker stands behind it
        assertFalse(board.canMoveForward(22, 28, 6, BoardState.cells));
        // The 6 overshoots from 20, which is allowed because 20 is the rearmost occupied point.
        assertTrue(board.canMoveForward(20, 26, 6, BoardState.cells));

        BoardState.currentPlayer = 2;
        BoardState.cells[27] = 14;
        BoardState.cells[1] = -1;
        // 1 minus 6 gives -5, allowed because no player 2 checker stands further back.
        assertTrue(board.canMoveBackward(1, -5, 6, BoardState.cells));
        board.applyMove(1, 27, 0);
        assertTrue(BoardState.bearOffTop);
        assertTrue(board.isGameOver(2));
        assertFalse(board.isGameOver(1));
        assertEquals(2, board.moveDistance(1, 27));
    }

    @Test
    public void applyMovesAppliesAListUpToItsEnd() {
        byte[] c = BoardState.startPosition.clone();
        // Groups of four bytes with from and to first; the group starting with -127 ends the list,
        // so the trailing 9s are never read and c[9] stays empty.
        board.applyMoves(c, new byte[]{0, 3, 0, 0, 11, 16, 0, 1, -127, 0, 0, 0, 9, 9, 9, 9});
        assertEquals(1, c[0]);
        assertEquals(1, c[3]);
        assertEquals(4, c[11]);
        assertEquals(4, c[16]);
        assertEquals(0, c[9]);
    }

    @Test
    public void gameResultCountsGammonAndBackgammon() {
        BoardState.cells[26] = 15;
        BoardState.cells[0] = -15;
        assertEquals(2, board.winKind(1));
        BoardState.cells[0] = -14;
        BoardState.cells[20] = -1;
        // One opposing checker left on 20, among player 1's home points, raises the result from 2
        // to 3.
        assertEquals(3, board.winKind(1));
        BoardState.cells[20] = 0;
        BoardState.cells[27] = 1;
        assertEquals(1, board.winKind(1));
    }

    @Test
    public void aiPlaysTheOnlyLegalMove() {
        BoardState.currentPlayer = 2;
        BoardState.cells[6] = -1;
        BoardState.cells[27] = 14;
        BoardState.cells[2] = 2;
        BoardState.cells[5] = 2;
        roll(4, 1);
        byte[] moves = new byte[16];
        // the 4 is blocked on point 2, the 1 on point 5: no move at all
        assertFalse(board.chooseMoves(cache, 2, moves));
        BoardState.cells[5] = 0;
        // now only 6 to 5 by the 1, then 5 to 1 by the 4
        assertTrue(board.chooseMoves(cache, 2, moves));
        assertEquals(1, cache.size);
        assertArrayEquals(new byte[]{6, 5, 0, 1, 5, 1, 0, 0}, java.util.Arrays.copyOf(moves, 8));
    }

    @Test
    public void aiUsesFourMovesOnDoublesAndBearsOff() {
        BoardState.currentPlayer = 2;
        BoardState.cells[3] = -3;
        BoardState.cells[27] = 12;
        roll(5, 5);
        byte[] moves = new byte[16];
        // Each 5 bears a checker off from 3, since none stands further back; with three checkers
        // only three moves are filled.
        assertTrue(board.chooseMoves(cache, 3, moves));
        assertEquals(3, cache.countFilled(0));
        board.applyMoves(BoardState.cells, moves);
        assertEquals(15, BoardState.cells[27]);
    }

    @Test
    public void aiEntersFromTheBarBeforeAnythingElse() {
        BoardState.currentPlayer = 2;
        BoardState.cells[25] = 1;
        BoardState.cells[12] = -14;
        BoardState.cells[19] = 2;
        // For player 2 the entry point is 24 minus the die: 19 for the 5, 22 for the 2.
        roll(5, 2);
        byte[] moves = new byte[16];
        assertTrue(board.chooseMoves(cache, 1, moves));
        // the 5 is blocked, so the 2 enters and the 5 moves on
        assertEquals(25, moves[0]);
        assertEquals(22, moves[1]);
        assertEquals(2, cache.countFilled(0));
    }
}
