import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

/**
 * Rules state of a match: the markers that the solver and sequencer set, turn and cube state,
 * settings, scores and the statistics kept per level.
 */
public class GameState {

    // status: 4 / 5 player 1 / 2 moves, 18 / 19 player 1 / 2 to roll, 16 game won, 17 match won,
    // 22 a double waits for its answer
    public int status = 18;
    public int cubeValue = 1;
    public String winnerName = "";
    public int winPoints;
    // There is no ad service; CancelTask still reads the counter.
    public int adCounter;
    public GameMidlet canvas;
    public int toPoint = -1;
    public int landingPoint = -1;
    // Rows of the dice frames drawn by drawMoveFrames, one per die.
    public boolean[][] diceFrames = new boolean[2][4];

    public static int selectedPoint = -1;
    public static int turn = 0;
    public static int cubeOwner = BoardState.NO_OWNER;
    public static boolean doubleAllowed = false;
    public static int doubleRequest = -1;
    public static int matchPoints = 3;
    public static int playerScore = 0;
    public static int opponentScore = 0;
    public static final int singlePoints = 1;
    public static final int gammonPoints = 2;
    public static final int backgammonPoints = 3;
    public static int topPipCount;
    public static int bottomPipCount;
    public static boolean opponentHuman = false;
    public static boolean showMessageHint = false;
    public static boolean moveAnimating = false;
    public static boolean animationEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean cancelMove = false;
    public static boolean solving = false;
    public static boolean rollDone = false;
    public static boolean turnDone = false;
    public static boolean adsEnabled = false;
    // Kept by MoveSolver across a move and its undo.
    public static int savedA;
    public static int liveA;
    public static int savedB;
    public static int liveB;
    // 1 easy, 2 medium, 3 hard
    public static int levelSetting = 2;

    public static int easyPlayed, easyWon, easyWinRate, easySingleWins, easyGammonWins, easyBackgammonWins;
    public static int mediumPlayed, mediumWon, mediumWinRate, mediumSingleWins, mediumGammonWins, mediumBackgammonWins;
    public static int hardPlayed, hardWon, hardWinRate, hardSingleWins, hardGammonWins, hardBackgammonWins;

    public GameState(GameMidlet canvas) {
        this.canvas = canvas;
    }

    public void setFrom(int point) {
        selectedPoint = point;
    }

    public void setTo(int point) {
        toPoint = point;
    }

    public void setLanding(int point) {
        landingPoint = point;
    }

    /**
     * die is 0 or 1.
     */
    public void setDiceFrame(int die, boolean left, boolean leftBlinks, boolean right, boolean rightBlinks) {
        diceFrames[die][0] = left;
        diceFrames[die][1] = leftBlinks;
        diceFrames[die][2] = right;
        diceFrames[die][3] = rightBlinks;
    }

    /**
     * Recomputes the pip counts from the cells and repaints.
     */
    public void refresh() {
        // Player 2 is counted as the top side and player 1 as the bottom side.
        topPipCount = BoardState.pipCount(BoardState.cells, 2);
        bottomPipCount = BoardState.pipCount(BoardState.cells, 1);
        canvas.repaint();
    }

    /**
     * 1 a hit, 2 a move, 4 a win.
     */
    public void playSound(int kind) {
        if (!soundEnabled) {
            return;
        }
        try {
            // MIDI note, length in ms, volume 0 to 100: a win plays 84 for 400 ms, a hit 60 and
            // any other kind 72 for 60 ms. Throwable is caught so a device without tones does not
            // stop play.
            Manager.playTone(kind == 4 ? 84 : (kind == 1 ? 60 : 72), kind == 4 ? 400 : 60, 60);
        } catch (Throwable e) {
            System.out.println("playSound>>" + e);
        }
    }

    /**
     * Counts a finished one-player game at the current level; kind 1 single, 2 gammon, 3
     * backgammon.
     */
    public static void countGame(boolean won, int kind) {
        int[] s = stats();
        // Each level has five counters, in the order stats() lists them: played, won, single,
        // gammon, backgammon. For example, level 2 with kind 2 gives base 5 and raises s[5], s[6]
        // and s[8] (mediumGammonWins).
        int base = (levelSetting - 1) * 5;
        s[base]++;
        if (won) {
            s[base + 1]++;
            s[base + 1 + kind]++;
        }
        // setStats must run before store, because statsBytes reads the fields, not s.
        setStats(s);
        store("stats", statsBytes());
    }

    /**
     * This order is both the index layout countGame relies on and the layout of the stored record.
     * The win rates are derived values and are not in it.
     */
    static int[] stats() {
        return new int[]{easyPlayed, easyWon, easySingleWins, easyGammonWins, easyBackgammonWins,
            mediumPlayed, mediumWon, mediumSingleWins, mediumGammonWins, mediumBackgammonWins,
            hardPlayed, hardWon, hardSingleWins, hardGammonWins, hardBackgammonWins};
    }

    static void setStats(int[] s) {
        easyPlayed = s[0];
        easyWon = s[1];
        easySingleWins = s[2];
        easyGammonWins = s[3];
        easyBackgammonWins = s[4];
        mediumPlayed = s[5];
        mediumWon = s[6];
        mediumSingleWins = s[7];
        mediumGammonWins = s[8];
        mediumBackgammonWins = s[9];
        hardPlayed = s[10];
        hardWon = s[11];
        hardSingleWins = s[12];
        hardGammonWins = s[13];
        hardBackgammonWins = s[14];
        // Integer division truncates: 1 won of 3 played gives 33. No games played gives 0 rather
        // than a division by zero.
        easyWinRate = easyPlayed == 0 ? 0 : easyWon * 100 / easyPlayed;
        mediumWinRate = mediumPlayed == 0 ? 0 : mediumWon * 100 / mediumPlayed;
        hardWinRate = hardPlayed == 0 ? 0 : hardWon * 100 / hardPlayed;
    }

    /**
     * Fifteen big-endian ints of four bytes each make a 60-byte record.
     */
    static byte[] statsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int[] s = stats();
        try {
            for (int i = 0; i < s.length; i++) {
                out.writeInt(s[i]);
            }
        } catch (IOException e) {
            System.out.println("statsBytes>>" + e);
        }
        return bytes.toByteArray();
    }

    /**
     * Reads the counters from the "stats" store; a missing, empty or short store leaves them all 0.
     */
    public static void loadStats() {
        int[] s = new int[15];
        byte[] data = load("stats");
        try {
            // A null from load makes this constructor throw, and a record shorter than 60 bytes
            // makes readInt throw; both end in the catch.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int i = 0; i < s.length; i++) {
                s[i] = in.readInt();
            }
        } catch (Exception e) {
            // Starts again from zeros so a partly read record never mixes with stored values.
            s = new int[15];
        }
        setStats(s);
    }

    /**
     * The first record of a store, or null when the store is missing or empty.
     */
    public static byte[] load(String name) {
        try {
            // false keeps a missing store from being created; the exception that follows is caught
            // and gives null.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            try {
                // An empty store has no record 1, so this throws, and the finally still closes the
                // store.
                return rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void store(String name, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // The first record added to a new store gets ID 1, the ID that load reads.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only logged; the fields keep their values in memory.
            System.out.println("store " + name + ">>" + e);
        }
    }

    public static void erase(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // nothing stored under that name
        }
    }
}
