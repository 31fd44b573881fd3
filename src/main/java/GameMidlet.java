/*
 * Runs the game screen: a background thread calls step about every 40 ms to advance whatever does
 * not wait on a key, and keyPressed sends each key to the handler of the current screen, then
 * repaints. A game passes through status codes held in GameState: 18 or 19 while a side must roll,
 * 4 or 5 while it moves, 22 while a double waits for an answer, 16 after a game and 17 after the
 * match. roll starts the moves, and endTurn either passes the turn or calls finishGame. step and
 * keyPressed are both synchronized, so they never change the shared board and status fields at the
 * same time. Settings and an unfinished match are stored through GameState as byte arrays, in
 * field orders that the writer and reader must share.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The game's screen: takes the keys, runs the game loop and paints every screen through
 * BoardCanvas.
 */
public class GameMidlet extends Canvas implements Runnable, CommandListener {

    /**
     * Screen numbers also index screenLists, so they must keep the same order as that table.
     * GAME's entry is null because paint sends the GAME screen to paintGame instead.
     */
    static final int TITLE = 0;
    static final int MAIN_MENU = 1;
    static final int OPTIONS = 2;
    static final int STATISTICS = 3;
    static final int HELP = 4;
    static final int ABOUT = 5;
    static final int EXIT = 6;
    static final int RESUME = 7;
    static final int GAME = 8;
    static final int RESIGN = 9;
    static final int RESIGN_CONFIRM = 10;

    /**
     * Raw key codes for the soft keys. keyPressed compares them before it calls getGameAction and
     * never maps them to game actions.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    // 1: the player's checkers use the light artwork, 2: the dark one
    public static int playerColor = 1;
    /**
     * When false, player 2 is the AI, as aiTurn shows.
     */
    public static boolean twoPlayerMode = false;
    /**
     * finishGame sets this once for each finished game.
     */
    public static boolean winSoundPending = false;

    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Each keyPressed overwrites all four flags, so at most the last key's direction is true.
     */
    public boolean upKeyPressed;
    public boolean downKeyPressed;
    public boolean leftKeyPressed;
    public boolean rightKeyPressed;
    public String playerName = "";
    public GameState state;
    // the screen that the in-game menu's Cancel returns to
    public int cancelValue;
    // ad fields set by CancelTask; adShown marks the in-game menu as open
    public int adStatus;
    public boolean adShown;
    public boolean adReady;

    /**
     * The row indexes of these lists are the values that listKey returns. The MAIN_MENU branch of
     * keyPressed and gameMenuChosen act on them by position, so a reorder here needs a matching
     * change there.
     */
    public String[] mainMenu = {"New match", "Options", "Statistics", "Help", "About", "Exit"};
    public String[] gameMenu = {"Continue", "Double", "Resign", "Options", "Help", "Exit"};
    public String[] optionsMenu = {"Players", "Colour", "Match", "Sound", "Animation", "Level", "Name"};
    public String[] statisticsMenu = {"Level", "", "Played", "Won", "Win rate", "Wins", "Single", "Gammon",
        "Backgammon", "Rank"};
    public String[] resignMenu = {"Single", "Gammon", "Backgammon", "To win"};
    public String[] helpMenu = new String[0];
    public String[] aboutMenu = new String[0];
    public String[] resumeMenu = new String[0];
    public String[] resignConfirmMenu = new String[0];
    /**
     * Its rows run parallel to optionsMenu. syncOptions writes the player's name into row 6.
     */
    String[][] optionValues = {{"1", "2"}, {"White", "Black"}, {""}, {"Off", "On"}, {"Off", "On"}, {""}, {""},
        {""}};
    /**
     * The choice shown on each option row. syncOptions fills rows 0, 1, 3 and 4, mapping
     * playerColor 1 or 2 to 0 or 1.
     */
    byte[] selectedValues = new byte[8];
    // the list that drawMenu shows on each screen, by screen number
    String[][] screenLists = {mainMenu, mainMenu, optionsMenu, statisticsMenu, helpMenu, aboutMenu, mainMenu,
        resumeMenu, null, resignMenu, resignConfirmMenu};
    String[][] levelNames = {{"Easy", "Medium", "Hard"}};

    BoardState board;
    BoardCanvas canvas;
    MoveSolver solver;
    MoveSequencer sequencer;
    PositionCache cache;

    int screen;
    /**
     * One cursor shared by every list screen and by the resign choice. openList sets it back to 0.
     */
    int selection;
    /**
     * Where Help, Exit and Options go back to.
     */
    int returnScreen;
    /**
     * Set by newMatch and resumeGame, and cleared when a match is won. It decides whether Exit
     * stores the game and whether options 0, 1, 2 and 5 are locked.
     */
    boolean inMatch;
    boolean running = true;
    // a human's turn has ended and passes once its last move has landed
    boolean moveDone;
    /**
     * Non-null only after startMoves finds no legal move. step clears it once the pause is over
     * and then ends the turn.
     */
    String message;
    long pauseUntil;
    /**
     * Colour index of each die: {0,1} for the opening roll, where each side throws one die, {0,0}
     * for player 1 and {1,1} for player 2.
     */
    int[] diceColours = {0, 1};
    /**
     * Four moves of four bytes each, filled by chooseMoves and played out by the sequencer.
     */
    byte[] aiMoves = new byte[16];
    // the board when the dice of the turn were rolled, stored for resuming
    byte[] turnCells = new byte[28];
    /**
     * Settings as they were when Options opened, read back on Cancel.
     */
    byte[] optionsBackup;
    int colourBefore;
    TextBox nameBox;

    /**
     * Settings and statistics load before the canvas and helpers are built. The screen becomes
     * RESUME only if a stored game exists. The thread starts last, so its first step sees every
     * field already assigned.
     */
    public GameMidlet() {
        setFullScreenMode(true);
        state = new GameState(this);
        board = new BoardState();
        readSettings(GameState.load("settings"));
        GameState.loadStats();
        canvas = new BoardCanvas(this, getWidth(), getHeight());
        solver = new MoveSolver(state);
        sequencer = new MoveSequencer(state);
        cache = new PositionCache();
        board.reset();
        screen = GameState.load("game") == null ? TITLE : RESUME;
        new Thread(this).start();
    }

    public static BoardCanvas canvasOf(GameMidlet game) {
        return game.canvas;
    }

    /**
     * Returns the screen showing at the moment of the call.
     */
    public static int cancelValueOf(GameMidlet game) {
        return game.screen;
    }

    /**
     * Ends a move in flight: the board already holds it, only the flight is dropped.
     */
    public void stopAnimation() {
        // The board cells are left alone. Only the flight flags and the canvas animation step go
        // back to their idle values.
        GameState.moveAnimating = false;
        BoardState.liftedPoint = -1;
        BoardState.animFrom = -1;
        BoardState.animTo = -1;
        BoardState.whiteBarMove = false;
        BoardState.blackBarMove = false;
        BoardState.bearingOff = false;
        BoardCanvas.animStep = 0;
    }

    /**
     * Holds the game loop for ms milliseconds.
     */
    public void pause(int ms) {
        // A later call replaces the deadline; it does not add to it.
        pauseUntil = System.currentTimeMillis() + ms;
    }

    /**
     * Game-state refresh runs only on the game screen while the in-game menu is closed. An
     * interrupt ends the thread.
     */
    public void run() {
        while (running) {
            step();
            if (screen == GAME && !adShown) {
                state.refresh();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    boolean aiTurn() {
        return !twoPlayerMode && BoardState.currentPlayer == 2;
    }

    /**
     * One tick of the game: passes a finished turn, rolls and plays for the AI.
     */
    synchronized void step() {
        // Nothing advances on menu screens, while the in-game menu is open, while a checker is in
        // flight, or before a pause ends.
        if (screen != GAME || adShown || GameState.moveAnimating || System.currentTimeMillis() < pauseUntil) {
            return;
        }
        if (message != null) {
            message = null;
            endTurn();
        } else if (state.status == 4 || state.status == 5) {
            // The AI's turn ends when sequencer.advance returns true. A human's turn ends once
            // gameKey has set moveDone and the last flight has landed, because moving checkers
            // return at the guard above.
            if (aiTurn() ? sequencer.advance() : moveDone) {
                endTurn();
            }
        } else if (state.status == 19 && aiTurn()) {
            roll();
        }
    }

    /**
     * Zeroes both scores and drops any stored game before the first game starts.
     */
    void newMatch() {
        GameState.playerScore = 0;
        GameState.opponentScore = 0;
        GameState.erase("game");
        inMatch = true;
        newGame();
    }

    /**
     * board.reset leaves currentPlayer at 0 and turn is set to 0, so the next roll is the opening
     * roll. Status 18 lets player 1's keys make that roll.
     */
    void newGame() {
        board.reset();
        stopAnimation();
        sequencer.stop();
        state.cubeValue = 1;
        GameState.cubeOwner = BoardState.NO_OWNER;
        GameState.doubleRequest = -1;
        GameState.doubleAllowed = false;
        GameState.turn = 0;
        GameState.opponentHuman = twoPlayerMode;
        GameState.showMessageHint = false;
        state.status = 18;
        state.setFrom(-1);
        state.setTo(-1);
        message = null;
        moveDone = false;
        screen = GAME;
    }

    void roll() {
        // For example, an opening throw of 5 and 3 gives turn 1, so player 1 starts and plays 5
        // and 3. Later doubles are kept, and equal diceInPlay makes chooseMoves search four moves.
        do {
            BoardState.dice[0] = 1 + BoardState.random.nextInt(6);
            BoardState.dice[1] = 1 + BoardState.random.nextInt(6);
            // the opening roll: one die each, a tie rolls again, the higher side starts
        } while (GameState.turn == 0 && BoardState.dice[0] == BoardState.dice[1]);
        if (GameState.turn == 0) {
            GameState.turn = BoardState.dice[0] > BoardState.dice[1] ? 1 : 2;
            BoardState.currentPlayer = GameState.turn;
            diceColours = new int[]{0, 1};
        } else {
            diceColours = BoardState.currentPlayer == 1 ? new int[]{0, 0} : new int[]{1, 1};
        }
        BoardState.diceInPlay[0] = (byte) BoardState.dice[0];
        BoardState.diceInPlay[1] = (byte) BoardState.dice[1];
        GameState.doubleAllowed = false;
        // Takes the board before any move of this turn, so gameBytes can store the turn from its
        // start.
        board.loadCells(turnCells);
        startMoves();
    }

    /**
     * Sets status 4 for player 1 or 5 for player 2. The AI fills aiMoves through chooseMoves and
     * hands them to the sequencer. A human's moves go through the solver. If no move exists, the
     * message plus a 1.5 s pause make step pass the turn later.
     */
    void startMoves() {
        int p = BoardState.currentPlayer;
        state.status = p == 1 ? 4 : 5;
        GameState.showMessageHint = false;
        moveDone = false;
        boolean canMove;
        if (aiTurn()) {
            canMove = board.chooseMoves(cache, GameState.levelSetting, aiMoves);
            if (canMove) {
                sequencer.start(aiMoves, board);
            }
        } else {
            canMove = solver.start(board);
        }
        if (!canMove) {
            message = p == 1 ? "White can't move" : "Black can't move";
            pause(1500);
        }
    }

    void endTurn() {
        int p = BoardState.currentPlayer;
        GameState.showMessageHint = false;
        moveDone = false;
        state.setFrom(-1);
        state.setTo(-1);
        // Only the side that just moved can have finished, so only that side is checked.
        if (board.isGameOver(p)) {
            int kind = board.winKind(p);
            finishGame(p, kind * state.cubeValue, kind);
            return;
        }
        // 3 - p swaps sides: 1 becomes 2 and 2 becomes 1.
        p = 3 - p;
        BoardState.currentPlayer = p;
        GameState.turn = p;
        state.status = p == 1 ? 18 : 19;
        // Must come after the status change, because mayDouble requires status 18 or 19.
        GameState.doubleAllowed = mayDouble();
        // 800 ms before the AI rolls in step. A human gets no delay.
        pause(aiTurn() ? 800 : 0);
    }

    /**
     * Points are the win kind times the cube. For example, a gammon (2) with the cube on 4 scores
     * 8. Either score reaching matchPoints ends the match with status 17 and drops the stored
     * game. Otherwise status 16 waits for a key to start the next game.
     */
    void finishGame(int winner, int points, int kind) {
        if (winner == 1) {
            GameState.playerScore += points;
        } else {
            GameState.opponentScore += points;
        }
        state.winnerName = winner == 1 ? nameOf() : (twoPlayerMode ? "Player" : "AI");
        state.winPoints = points;
        // Statistics count only games against the AI.
        if (!twoPlayerMode) {
            GameState.countGame(winner == 1, kind);
        }
        winSoundPending = true;
        GameState.doubleRequest = -1;
        GameState.doubleAllowed = false;
        if (GameState.playerScore >= GameState.matchPoints || GameState.opponentScore >= GameState.matchPoints) {
            state.status = 17;
            inMatch = false;
            GameState.erase("game");
        } else {
            state.status = 16;
        }
        screen = GAME;
    }

    String nameOf() {
        return playerName.length() == 0 ? "Noname" : playerName;
    }

    /**
     * The side to roll may double while the cube is in the middle or its own; the AI never does.
     */
    boolean mayDouble() {
        int p = BoardState.currentPlayer;
        // The cube stops at 64: a cube of 32 may still double, one of 64 may not. turn 0 excludes
        // the time before the opening roll. In single-player mode only player 1 qualifies.
        return (state.status == 18 || state.status == 19) && GameState.turn != 0 && state.cubeValue < 64
            && (GameState.cubeOwner == BoardState.NO_OWNER || GameState.cubeOwner == p)
            && (twoPlayerMode || p == 1);
    }

    /**
     * In two-player mode, status 22 waits for the other side's soft key. Against the AI, the AI
     * takes when its pips times 10 do not exceed the human's times 12. With the human on 100, an
     * AI count of 120 gives 1200 <= 1200 and takes, while 121 gives 1210 and drops.
     */
    void offerDouble() {
        if (!mayDouble()) {
            return;
        }
        if (twoPlayerMode) {
            GameState.doubleRequest = BoardState.currentPlayer;
            state.status = 22;
        } else if (BoardState.pipCount(BoardState.cells, 2) * 10 <= BoardState.pipCount(BoardState.cells, 1) * 12) {
            // the AI takes while its pip count is within a fifth of the human's
            answerDouble(true);
        } else {
            answerDouble(false);
        }
    }

    /**
     * A take doubles the cube and hands it to the other side; a drop gives the doubling side the
     * cube's value.
     */
    void answerDouble(boolean take) {
        // Doubling happens only on the doubler's own roll status, so currentPlayer is the doubler.
        int doubler = BoardState.currentPlayer;
        GameState.doubleRequest = -1;
        if (take) {
            // After a take, the doubler goes back to its roll status with the cube now owned by
            // the other side.
            state.cubeValue *= 2;
            GameState.cubeOwner = 3 - doubler;
            state.status = doubler == 1 ? 18 : 19;
            GameState.doubleAllowed = false;
        } else {
            // A drop is scored and counted as a single win.
            finishGame(doubler, state.cubeValue, 1);
        }
    }

    /**
     * Against the AI the human, player 1, always resigns. In two-player mode the side to move
     * resigns. kind 1, 2 or 3 is single, gammon or backgammon, multiplied by the cube.
     */
    void resign(int kind) {
        int loser = twoPlayerMode && BoardState.currentPlayer == 2 ? 2 : 1;
        finishGame(3 - loser, kind * state.cubeValue, kind);
    }

    protected synchronized void keyPressed(int keyCode) {
        int action = 0;
        // getGameAction is skipped for soft keys, and an exception from it counts as no action.
        if (keyCode != LEFT_SOFT && keyCode != RIGHT_SOFT) {
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
                action = 0;
            }
        }
        upKeyPressed = action == UP;
        downKeyPressed = action == DOWN;
        leftKeyPressed = action == LEFT;
        rightKeyPressed = action == RIGHT;
        boolean ok = keyCode == LEFT_SOFT || action == FIRE;
        boolean back = keyCode == RIGHT_SOFT;
        // The open in-game menu takes keys before any screen. Cancel (-1) and Continue (0) only
        // close it and return to cancelValue, because gameMenuChosen acts on rows 1 to 5 alone.
        if (adShown) {
            int chosen = listKey(action, ok, back, gameMenu.length);
            if (chosen != -2) {
                adShown = false;
                screen = cancelValue;
                gameMenuChosen(chosen);
            }
        } else if (screen == TITLE) {
            if (keyCode == LEFT_SOFT) {
                newMatch();
            } else if (back) {
                openList(MAIN_MENU);
            }
        } else if (screen == MAIN_MENU) {
            int chosen = listKey(action, ok, back, mainMenu.length);
            if (chosen == -1) {
                screen = TITLE;
            } else if (chosen == 0) {
                newMatch();
            } else if (chosen == 1) {
                openOptions(MAIN_MENU);
            } else if (chosen == 2) {
                BoardCanvas.statsPage = 0;
                screen = STATISTICS;
            } else if (chosen == 3) {
                openHelp(MAIN_MENU);
            } else if (chosen == 4) {
                screen = ABOUT;
            } else if (chosen == 5) {
                returnScreen = MAIN_MENU;
                screen = EXIT;
            }
        } else if (screen == OPTIONS) {
            optionsKey(action, keyCode, back);
        } else if (screen == STATISTICS) {
            if (action == LEFT || action == RIGHT) {
                // Adding 2 steps back one page modulo 3: from page 0, LEFT gives 2.
                BoardCanvas.statsPage = (BoardCanvas.statsPage + (action == LEFT ? 2 : 1)) % 3;
            } else if (back) {
                screen = MAIN_MENU;
            }
        } else if (screen == HELP) {
            if (action == LEFT || action == RIGHT) {
                canvas.helpPage = 1 - canvas.helpPage;
            } else if (back) {
                screen = returnScreen;
            }
        } else if (screen == ABOUT) {
            if (back) {
                screen = MAIN_MENU;
            }
        } else if (screen == EXIT) {
            // A match in progress is stored before the application exits.
            if (keyCode == LEFT_SOFT) {
                if (inMatch) {
                    GameState.store("game", gameBytes());
                }
                running = false;
                Main.exitApp();
            } else if (back) {
                screen = returnScreen;
            }
        } else if (screen == RESUME) {
            if (keyCode == LEFT_SOFT) {
                resumeGame(GameState.load("game"));
            } else if (back) {
                GameState.erase("game");
                screen = TITLE;
            }
        } else if (screen == RESIGN) {
            if (action == UP || action == DOWN) {
                // Up adds 2, which is one step back modulo 3, so the cursor moves over the first
                // three rows only.
                selection = (selection + (action == UP ? 2 : 1)) % 3;
            } else if (keyCode == LEFT_SOFT) {
                screen = RESIGN_CONFIRM;
            } else if (back) {
                screen = GAME;
            }
        } else if (screen == RESIGN_CONFIRM) {
            if (keyCode == LEFT_SOFT) {
                // Row 0, 1 or 2 becomes kind 1, 2 or 3.
                resign(selection + 1);
            } else if (back) {
                screen = GAME;
            }
        } else if (screen == GAME) {
            gameKey(action, keyCode);
        }
        repaint();
    }

    /**
     * UP/DOWN move the selection; returns the chosen row, -1 for Cancel, -2 for neither.
     */
    int listKey(int action, boolean ok, boolean back, int length) {
        // Adding length before subtracting keeps the value non-negative. With 6 rows and selection
        // 0, UP gives 5.
        if (action == UP) {
            selection = (selection + length - 1) % length;
        } else if (action == DOWN) {
            selection = (selection + 1) % length;
        } else if (ok) {
            return selection;
        } else if (back) {
            return -1;
        }
        return -2;
    }

    void openList(int list) {
        selection = 0;
        screen = list;
    }

    void openHelp(int back) {
        canvas.helpPage = 0;
        returnScreen = back;
        screen = HELP;
    }

    void gameMenuChosen(int chosen) {
        if (chosen == 1) {
            offerDouble();
        } else if (chosen == 2) {
            openList(RESIGN);
        } else if (chosen == 3) {
            openOptions(GAME);
        } else if (chosen == 4) {
            openHelp(GAME);
        } else if (chosen == 5) {
            returnScreen = GAME;
            screen = EXIT;
        }
    }

    /**
     * Branch order matters. Result screens and the double answer come first. The right soft key
     * opens the menu even during the AI's turn or a flight. Only after that is input blocked.
     */
    void gameKey(int action, int keyCode) {
        int s = state.status;
        if (s == 16) {
            newGame();
        } else if (s == 17) {
            screen = TITLE;
        } else if (s == 22) {
            if (keyCode == LEFT_SOFT || keyCode == RIGHT_SOFT) {
                answerDouble(keyCode == LEFT_SOFT);
            }
        } else if (keyCode == RIGHT_SOFT) {
            // True when a human is mid-turn and the solver has a picked checker. The solver is
            // reset after the menu task runs.
            boolean lifted = (s == 4 || s == 5) && !aiTurn() && solver.current != -1;
            GameState.cancelMove = lifted;
            selection = 0;
            // Puts the cursor on the in-game menu's first row, Continue.
            new CancelTask(this).run();
            if (lifted) {
                solver.reset();
            }
        } else if (aiTurn() || GameState.moveAnimating || moveDone || message != null) {
            return;
        } else if (s == 18 || s == 19) {
            if (keyCode == LEFT_SOFT || action == FIRE) {
                roll();
            }
        } else if (keyCode == LEFT_SOFT) {
            if (GameState.showMessageHint) {
                solver.restart();
                GameState.showMessageHint = false;
            }
        } else if (action == LEFT || action == UP) {
            solver.onAction(1);
        } else if (action == RIGHT || action == DOWN) {
            solver.onAction(2);
        } else if (action == FIRE) {
            // FIRE returns true when the turn's moves are complete, and step then passes the turn.
            moveDone = solver.onAction(3);
            GameState.showMessageHint = !moveDone && solver.moveCount > 0;
        }
    }

    void openOptions(int back) {
        returnScreen = back;
        // The backup and the colour before editing allow Cancel to restore settings and Ok to swap
        // artwork only when the colour changed.
        optionsBackup = settingsBytes();
        colourBefore = playerColor;
        syncOptions();
        openList(OPTIONS);
    }

    void syncOptions() {
        selectedValues[0] = (byte) (twoPlayerMode ? 1 : 0);
        selectedValues[1] = (byte) (playerColor - 1);
        selectedValues[3] = (byte) (GameState.soundEnabled ? 1 : 0);
        selectedValues[4] = (byte) (GameState.animationEnabled ? 1 : 0);
        optionValues[6][0] = nameOf();
    }

    void optionsKey(int action, int keyCode, boolean back) {
        if (action == UP || action == DOWN) {
            // UP/DOWN wrap over the seven rows.
            selection = (selection + (action == UP ? optionsMenu.length - 1 : 1)) % optionsMenu.length;
        } else if (action == LEFT || action == RIGHT || (action == FIRE && selection == 6)) {
            int step = action == LEFT ? -1 : 1;
            // players, colour, match length and level stay as they are during a match
            if (inMatch && (selection <= 2 || selection == 5)) {
                // Returns before syncOptions, so the shown values stay unchanged too.
                return;
            }
            if (selection == 0) {
                twoPlayerMode = !twoPlayerMode;
            } else if (selection == 1) {
                playerColor = 3 - playerColor;
            } else if (selection == 2) {
                // Keeps the length in 1..16, moving by 2 and wrapping. From 5, right gives (5 + 2
                // + 15) % 16 + 1 = 7 and left gives 3. From 1, left gives 15.
                GameState.matchPoints = (GameState.matchPoints + 2 * step + 15) % 16 + 1;
            } else if (selection == 3) {
                GameState.soundEnabled = !GameState.soundEnabled;
            } else if (selection == 4) {
                GameState.animationEnabled = !GameState.animationEnabled;
            } else if (selection == 5) {
                // Cycles 1..3. From 1, right gives 2. From 3, right gives 1. From 1, left gives 3.
                GameState.levelSetting = (GameState.levelSetting + step + 2) % 3 + 1;
            } else {
                // The box allows at most 12 characters and gets only an Ok command. commandAction
                // brings the canvas back.
                nameBox = new TextBox("Name", playerName, 12, TextField.ANY);
                nameBox.addCommand(new Command("Ok", Command.OK, 1));
                nameBox.setCommandListener(this);
                Display.getDisplay(Main.instance).setCurrent(nameBox);
            }
            syncOptions();
        } else if (keyCode == LEFT_SOFT) {
            // Ok stores the settings at once.
            GameState.store("settings", settingsBytes());
            if (playerColor != colourBefore) {
                canvas.swapCheckerColors();
            }
            screen = returnScreen;
            // the main menu comes back on its Options row
            selection = 1;
        } else if (back) {
            // Cancel reads back the snapshot, which also restores playerColor, so no artwork swap
            // is needed.
            readSettings(optionsBackup);
            screen = returnScreen;
            selection = 1;
        }
    }

    public void commandAction(Command c, Displayable d) {
        // The box has only the Ok command, so any command takes the text.
        playerName = nameBox.getString();
        syncOptions();
        Display.getDisplay(Main.instance).setCurrent(this);
    }

    byte[] settingsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The write order must match the read order in readSettings.
            out.writeBoolean(twoPlayerMode);
            out.writeByte(playerColor);
            out.writeByte(GameState.matchPoints);
            out.writeBoolean(GameState.soundEnabled);
            out.writeBoolean(GameState.animationEnabled);
            out.writeByte(GameState.levelSetting);
            out.writeUTF(playerName);
        } catch (IOException e) {
            System.out.println("settingsBytes>>" + e);
        }
        return bytes.toByteArray();
    }

    /**
     * Missing or short data keeps the defaults.
     */
    void readSettings(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Every value goes into a local first, and readUTF is the last read. A stream that
            // fails at any point therefore changes none of the settings.
            boolean two = in.readBoolean();
            int colour = in.readByte();
            int points = in.readByte();
            boolean sound = in.readBoolean();
            boolean animation = in.readBoolean();
            int level = in.readByte();
            playerName = in.readUTF();
            twoPlayerMode = two;
            playerColor = colour;
            GameState.matchPoints = points;
            GameState.soundEnabled = sound;
            GameState.animationEnabled = animation;
            GameState.levelSetting = level;
        } catch (Exception e) {
            System.out.println("readSettings>>" + e);
        }
    }

    /**
     * A turn in progress is stored as it stood when its dice were rolled.
     */
    byte[] gameBytes() {
        // Writes 28 cell bytes and then eleven ints, in the order that resumeGame reads them back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // During statuses 4 and 5 the stored board is the one from before the roll. A resumed
            // turn then replays from its start with the same dice.
            out.write(state.status == 4 || state.status == 5 ? turnCells : BoardState.cells);
            int[] values = {state.status, GameState.turn, BoardState.currentPlayer, BoardState.dice[0],
                BoardState.dice[1], state.cubeValue, GameState.cubeOwner, GameState.playerScore,
                GameState.opponentScore, GameState.matchPoints, twoPlayerMode ? 1 : 0};
            for (int i = 0; i < values.length; i++) {
                out.writeInt(values[i]);
            }
        } catch (IOException e) {
            System.out.println("gameBytes>>" + e);
        }
        return bytes.toByteArray();
    }

    void resumeGame(byte[] data) {
        // newGame first clears flights, the cube request and the status, and shows the game
        // screen. The stored values then overwrite that state.
        newGame();
        inMatch = true;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Reads exactly 28 bytes into the live board.
            in.readFully(BoardState.cells);
            int status = in.readInt();
            GameState.turn = in.readInt();
            BoardState.currentPlayer = in.readInt();
            BoardState.dice[0] = in.readInt();
            BoardState.dice[1] = in.readInt();
            state.cubeValue = in.readInt();
            GameState.cubeOwner = in.readInt();
            GameState.playerScore = in.readInt();
            GameState.opponentScore = in.readInt();
            GameState.matchPoints = in.readInt();
            twoPlayerMode = in.readInt() == 1;
            GameState.opponentHuman = twoPlayerMode;
            // A stored finished game resumes as a fresh game. A turn in progress restarts its
            // moves with the stored dice. A stored opening roll (currentPlayer 0) keeps newGame's
            // status 18.
            if (status == 16) {
                newGame();
            } else if (status == 4 || status == 5) {
                BoardState.diceInPlay[0] = (byte) BoardState.dice[0];
                BoardState.diceInPlay[1] = (byte) BoardState.dice[1];
                diceColours = status == 4 ? new int[]{0, 0} : new int[]{1, 1};
                board.loadCells(turnCells);
                startMoves();
            } else if (BoardState.currentPlayer != 0) {
                // a roll or an unanswered double: the side to move rolls
                state.status = BoardState.currentPlayer == 1 ? 18 : 19;
                GameState.doubleAllowed = mayDouble();
            }
        } catch (IOException e) {
            System.out.println("resumeGame>>" + e);
            newGame();
        }
        // The stored copy is dropped once read, so a game resumes only once unless Exit stores it
        // again.
        GameState.erase("game");
    }

    /**
     * The in-game menu is drawn over whatever screen is showing.
     */
    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        if (adShown) {
            canvas.drawMenu(false, gameMenu, optionValues, selection, selectedValues, levelNames, null, g);
        } else if (screen == GAME) {
            paintGame(g);
        } else {
            canvas.drawMenu(screen == TITLE, screenLists[screen], optionValues, screen == EXIT ? -95 : selection, selectedValues,
                levelNames, null, g);
        }
    }

    /**
     * Draws background, HUD, cube and checkers, then the flying checker. Next come the roll
     * buttons or the dice, frames and highlights, depending on status, and last the message and
     * any win screen.
     */
    void paintGame(Graphics g) {
        int s = state.status;
        canvas.drawBackground(g);
        // the board is drawn centred; pinned parts of the canvas undo this translation
        g.translate(canvas.boardOffsetX, 0);
        canvas.drawGameHud("", g);
        canvas.drawDoublingCube(board, g);
        // the bar checker starts a flight only in its first frame, while its target is still unset
        g.setClip(-canvas.boardOffsetX, 0, getWidth(), getHeight());
        // A lifted checker is drawn separately while a flight is running.
        canvas.drawCheckers(board, g, BoardState.animTo != -1 ? BoardState.animFrom : -1, 0);
        if (GameState.moveAnimating) {
            canvas.drawMovingChecker(g, 0, BoardState.liftedPoint, 0, solver, board);
        }
        if (s == 18 || s == 19 || s == 22) {
            canvas.drawRollButtons("", g);
        } else if (s == 4 || s == 5) {
            canvas.drawDice(board, diceColours, g);
            canvas.drawMoveFrames(state.diceFrames, g);
            canvas.drawPointHighlight(board, GameState.selectedPoint, g);
            canvas.drawHoverPoint(board, state.toPoint, g);
            if (!aiTurn()) {
                canvas.drawPossibleMoves(solver.pathLength, 0, solver.pathMoves, g);
            }
        }
        canvas.drawStatus(message == null ? "" : message, g);
        if (message != null) {
            // The can't-move text is also drawn in white, centred at fixed coordinates.
            g.setColor(0xFFFFFF);
            g.drawString(message, 120, 200, Graphics.BASELINE | Graphics.HCENTER);
        }
        if (s == 16) {
            canvas.drawWinMessage("", g);
        } else if (s == 17) {
            canvas.drawMatchWin("", g);
        }
        // Subtracting the current translation returns to the origin whatever translations came
        // before.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
}
