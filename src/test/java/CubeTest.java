/*
 * Drives the shared headless GameMidlet with key presses and menu rows to check two-player turns,
 * doubling, taking, dropping and resigning, then reads the GameState and BoardState statics it
 * changes. Each test holds the game's monitor while it sets up a position and presses keys. Where
 * the running game loop must finish a turn, the test leaves the synchronized block before
 * Host.waitFor so the loop can take the monitor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Two players, the doubling cube and resigning.
 */
public class CubeTest {

    GameMidlet game;

    @Before
    public void host() throws Exception {
        game = Host.game();
        // The statics outlive each test in the one shared host, so every test starts with
        // animation off and one-player mode, and the tests that want a human opponent set
        // twoPlayerMode again.
        GameState.animationEnabled = false;
        GameMidlet.twoPlayerMode = false;
    }

    /** A new match with the given side to roll. */
    void toRoll(int player, int... cells) throws Exception {
        // With no cells given, Host.match leaves the start position. A new match leaves turn at 0
        // and status 18, so the side to roll is forced here: 18 for player 1, 19 for player 2.
        Host.match(cells);
        BoardState.currentPlayer = player;
        GameState.turn = player;
        game.state.status = player == 1 ? 18 : 19;
    }

    /** Lifts the first checker that can move and drops it on its first target, twice. */
    void twoMoves() throws Exception {
        // Two passes use both dice of a roll that is not a double; each FIRE pair lifts the
        // checker under the cursor and drops it.
        for (int i = 0; i < 2; i++) {
            Host.frame();
            Host.press(Canvas.FIRE);
            Host.press(Canvas.FIRE);
        }
    }

    @Test
    public void twoPlayersRollAndMoveInTurnWithTheKeys() throws Exception {
        // Set before toRoll so that the new match makes the opponent human, which the next
        // assertion checks.
        GameMidlet.twoPlayerMode = true;
        synchronized (game) {
            toRoll(2);
            assertTrue(GameState.opponentHuman);
            // Seeds the next roll to 6 and 2; in two-player mode the left soft key rolls for
            // player 2, who then moves under status 5.
            Host.dice(6, 2);
            Host.press(Host.LEFT_SOFT);
            assertEquals(5, game.state.status);
            twoMoves();
        }
        // After both moves the loop passes the turn to player 1. Player 2 started on 167 pips and
        // moved 6 + 2, so 159 remain.
        Host.waitFor(() -> game.state.status == 18);
        assertEquals(167 - 8, BoardState.pipCount(BoardState.cells, 2));
        assertEquals(1, BoardState.currentPlayer);
        // the first player rolls in turn with FIRE, moves, and the turn passes back
        synchronized (game) {
            Host.dice(3, 1);
            // Player 1 rolls 3 and 1 with FIRE, so 167 - 4 = 163 pips remain once the turn passes
            // back.
            Host.press(Canvas.FIRE);
            assertEquals(4, game.state.status);
            twoMoves();
        }
        Host.waitFor(() -> game.state.status == 19);
        assertEquals(167 - 4, BoardState.pipCount(BoardState.cells, 1));
    }

    @Test
    public void theAiTakesWhileCloseAndDropsWhenFarBehind() throws Exception {
        synchronized (game) {
            toRoll(1);
            // At the start position the cube sits in the middle and player 1 is to roll, so a
            // double is allowed.
            assertTrue(game.mayDouble());
            // Row 1 of the game menu is the double. The AI takes, so the cube goes to 2, player 2
            // owns it, and player 1 is still to roll.
            Host.menuRow(1);
            assertEquals(2, game.state.cubeValue);
            assertEquals(2, GameState.cubeOwner);
            assertEquals(18, game.state.status);
            Host.frame();
            // the cube is on the other side: the double row does nothing
            Host.menuRow(1);
            assertEquals(2, game.state.cubeValue);

            // Player 1 keeps 15 checkers on cell 18 and player 2 keeps 15 on cell 23. The test
            // expects the AI to drop the double in this race, so player 1 wins the game at the
            // cube's value of 1.
            int[] cells = new int[28];
            cells[18] = 15;
            cells[23] = -15;
            toRoll(1, cells);
            Host.menuRow(1);
            assertEquals(16, game.state.status);
            assertEquals(1, GameState.playerScore);
            assertEquals(1, game.state.winPoints);
        }
    }

    @Test
    public void theOtherPlayerTakesWithTheLeftSoftKeyAndDropsWithTheRight() throws Exception {
        GameMidlet.twoPlayerMode = true;
        synchronized (game) {
            // With two players, player 2 doubles from row 1. Status 22 holds the game until the
            // answer, and doubleRequest records the doubling side.
            toRoll(2);
            Host.menuRow(1);
            assertEquals(22, game.state.status);
            assertEquals(2, GameState.doubleRequest);
            Host.frame();
            // The left soft key takes: the cube doubles to 2, player 1 as the taker owns it,
            // player 2 goes back to rolling, and the request is cleared to -1.
            Host.press(Host.LEFT_SOFT);
            assertEquals(2, game.state.cubeValue);
            assertEquals(1, GameState.cubeOwner);
            assertEquals(19, game.state.status);
            assertEquals(-1, GameState.doubleRequest);

            // Player 1 is put on roll by hand. Owning the cube, player 1 may redouble, and the
            // right soft key drops, so player 1 wins the current cube of 2. Noname is the name the
            // winner gets here.
            BoardState.currentPlayer = 1;
            game.state.status = 18;
            Host.menuRow(1);
            Host.press(Host.RIGHT_SOFT);
            assertEquals(16, game.state.status);
            assertEquals(2, GameState.playerScore);
            assertEquals("Noname", game.state.winnerName);
        }
    }

    @Test
    public void resignGivesTheOtherSideTheChosenStakeTimesTheCube() throws Exception {
        synchronized (game) {
            toRoll(1);
            game.state.cubeValue = 2;
            // Row 2 opens the resign screen. DOWN picks its second stake, the left soft key asks
            // for confirmation, and the right soft key backs out with the game and its status
            // unchanged.
            Host.menuRow(2);
            assertEquals(GameMidlet.RESIGN, game.screen);
            Host.frame();
            Host.press(Canvas.DOWN);
            Host.press(Host.LEFT_SOFT);
            assertEquals(GameMidlet.RESIGN_CONFIRM, game.screen);
            Host.press(Host.RIGHT_SOFT);
            assertEquals(GameMidlet.GAME, game.screen);
            assertEquals(18, game.state.status);

            Host.menuRow(2);
            Host.press(Canvas.DOWN);
            Host.press(Host.LEFT_SOFT);
            Host.frame();
            // Confirming gives the AI the second stake of 2 times the cube of 2, which is 4
            // points; status 17 shows this ended the match.
            Host.press(Host.LEFT_SOFT);
            assertEquals(GameMidlet.GAME, game.screen);
            assertEquals(17, game.state.status);
            assertEquals(4, GameState.opponentScore);
            assertEquals("AI", game.state.winnerName);
        }
    }

    @Test
    public void onlyTheSideToRollWithTheCubeInTheMiddleOrItsOwnMayDouble() throws Exception {
        synchronized (game) {
            // Right after a new match turn is still 0, before the opening roll, and no double is
            // allowed.
            Host.match();
            assertFalse(game.mayDouble());
            toRoll(1);
            GameState.cubeOwner = 1;
            assertTrue(game.mayDouble());
            // A cube of 64 blocks further doubles, and so does status 4, where player 1 is moving
            // instead of rolling.
            game.state.cubeValue = 64;
            assertFalse(game.mayDouble());
            game.state.cubeValue = 1;
            game.state.status = 4;
            assertFalse(game.mayDouble());
            // In one-player mode the check is false when player 2 is to roll.
            toRoll(2);
            assertFalse(game.mayDouble());
        }
    }
}
