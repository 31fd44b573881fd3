import java.util.Random;

/**
 * The board and its rules. Cells 0..23 are the points, 24 and 25 the bars of player 1 and 2, 26
 * and 27 their borne-off checkers. Player 1 is positive on the points and moves up, player 2 is
 * negative and moves down; bar and off counts are positive for both.
 */
public class BoardState {

    public static final int NO_OWNER = 0;

    // player 1: 2 on 0, 5 on 11, 3 on 16, 5 on 18; player 2 the mirror
    public static final byte[] startPosition = {
        2, 0, 0, 0, 0, -5, 0, -3, 0, 0, 0, 5,
        -5, 0, 0, 0, 3, 0, 5, 0, 0, 0, 0, -2,
        0, 0, 0, 0
    };
    public static byte[] cells = new byte[28];
    public static byte[] savedCells = new byte[28];

    // dice values in play, equal values mean four moves; dice holds the two values shown
    public static byte[] diceInPlay = new byte[2];
    public static int[] dice = {1, 1};
    public static int currentPlayer = 0;

    // Animation flags read by BoardCanvas: the flight's ends, the landed point whose top checker is
    // in flight, a hit checker of player 1 or 2 on its bar, a bear-off into the top pile (27).
    public static int animFrom = -1;
    public static int animTo = -1;
    public static int liftedPoint = -1;
    public static boolean whiteBarMove = false;
    public static boolean blackBarMove = false;
    public static boolean bearingOff = false;
    public static boolean bearOffTop = false;
    public static int dragState = 0;
    public static boolean movePending = false;
    public static boolean whiteCanMove = true;

    static Random random = new Random();

    /**
     * currentPlayer 0 means no side has the turn yet. The first roll sets it from the winner of
     * the opening roll.
     */
    public void reset() {
        for (int i = 0; i < 28; i++) {
            cells[i] = startPosition[i];
        }
        currentPlayer = 0;
    }

    public int currentPlayer() {
        return currentPlayer;
    }

    /**
     * Copies the live board into target, which is either a scratch board or the snapshot kept for
     * saving.
     */
    public void loadCells(byte[] target) {
        for (int i = 0; i < 28; i++) {
            target[i] = cells[i];
        }
    }

    /**
     * Player 1 may move from by die: an own checker there and a target with at most one opposing
     * checker; bearing off needs all 15 at home or off, by the exact die or a larger one when no own
     * checker stands further back.
     */
    public boolean canMoveForward(int from, int to, int die, byte[] c) {
        // Entering from the bar never reaches here, because search checks the entry point itself.
        // Only points 0..23 holding an own checker may move.
        if (from < 0 || from > 23 || c[from] <= 0) {
            return false;
        }
        // A target inside the board is open unless it holds two or more opposing checkers.
        if (to < 24) {
            return c[to] >= -1;
        }
        // Any target from 24 up is a bear-off. Borne-off checkers count as home.
        int home = c[26];
        for (int i = 18; i < 24; i++) {
            if (c[i] > 0) {
                home += c[i];
            }
        }
        if (home != 15) {
            return false;
        }
        // This runs only when the die overshoots the exact bear-off at 24. From 22 with a 4, the
        // target is 26, so an own checker on 18..21 blocks it. From 22 with a 2, the target is 24
        // and the loop is skipped.
        for (int i = 18; i < from && to > 24; i++) {
            if (c[i] > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same for player 2, moving down into its home 0..5 and off below point 0.
     */
    public boolean canMoveBackward(int from, int to, int die, byte[] c) {
        if (from < 0 || from > 23 || c[from] >= 0) {
            return false;
        }
        // The target is blocked only by two or more checkers of player 1.
        if (to >= 0) {
            return c[to] <= 1;
        }
        // Targets below 0 are bear-offs, and player 2's borne-off checkers count as home.
        int home = c[27];
        for (int i = 0; i < 6; i++) {
            if (c[i] < 0) {
                home -= c[i];
            }
        }
        if (home != 15) {
            return false;
        }
        // This runs only when the die overshoots the exact bear-off at -1. From 2 with a 5, the
        // target is -3, so an own checker on 3..5 blocks it.
        for (int i = 5; i > from && to < -1; i--) {
            if (c[i] < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the point holds a single checker of the other side, so a move there hits.
     */
    public boolean isHit(int point, byte[] c, int player) {
        // Player 1 hits a lone -1 and player 2 hits a lone +1.
        return c[point] == (player == 1 ? -1 : 1);
    }

    /**
     * Makes the move on the live board and sets the flags that the canvas animates it by.
     */
    public void applyMove(int from, int to, int hit) {
        // The side is read before the move changes the cells. Once the last checker leaves a
        // point, its cell reads 0 and would look like player 2's.
        boolean first = from == 24 || (from < 24 && cells[from] > 0);
        applyMoveRecord(from, to, hit, cells);
        BoardCanvas.movingSide = first ? 1 : 2;
        animFrom = from;
        animTo = to;
        liftedPoint = to;
        // A hit by player 2 sends a checker of player 1 to its bar, and the reverse.
        whiteBarMove = hit != 0 && !first;
        blackBarMove = hit != 0 && first;
        bearingOff = to == 26 || to == 27;
        bearOffTop = to == 27;
        GameState.moveAnimating = true;
    }

    public void applyMoveRecord(int from, int to, int hit, byte[] c) {
        // The same test as in applyMove, so this must also run before the cells change.
        boolean first = from == 24 || (from < 24 && c[from] > 0);
        int sign = first ? 1 : -1;
        // Bar cells are positive for both sides, so leaving one always decrements.
        if (from >= 24) {
            c[from]--;
        } else {
            c[from] -= sign;
        }
        // Borne-off cells are positive too. Nothing can be hit there.
        if (to >= 26) {
            c[to]++;
            return;
        }
        // hit is taken as given and not checked. The lone opposing checker is cleared before the
        // own one lands, and it goes to the other side's bar, 25 for player 1's hits.
        if (hit != 0) {
            c[to] = 0;
            c[first ? 25 : 24]++;
        }
        c[to] += sign;
    }

    /**
     * Applies a move list (four moves of from, to, hit, die index; -127 ends it) to the cells.
     */
    public void applyMoves(byte[] c, byte[] moves) {
        // Stops after four moves or at the -127 end marker. The fourth byte of each move, the die
        // index, is not used here.
        for (int i = 0; i < 4 && moves[i * 4] != -127; i++) {
            applyMoveRecord(moves[i * 4], moves[i * 4 + 1], moves[i * 4 + 2], c);
        }
    }

    public boolean isGameOver(int player) {
        return cells[player == 1 ? 26 : 27] == 15;
    }

    /**
     * 1 single, 2 gammon (the loser has borne off none), 3 backgammon (the loser also has a checker
     * on its bar or in the winner's home).
     */
    public int winKind(int winner) {
        int loser = 3 - winner;
        // A loser who has borne off any checker loses only a single game.
        if (cells[loser == 1 ? 26 : 27] > 0) {
            return 1;
        }
        for (int i = 0; i < 6; i++) {
            // This scans the winner's home, 18..23 for player 1 and 0..5 for player 2. The product
            // is positive only for a checker of the loser.
            if (cells[winner == 1 ? 18 + i : i] * (loser == 1 ? 1 : -1) > 0) {
                return 3;
            }
        }
        return cells[loser == 1 ? 24 : 25] > 0 ? 3 : 2;
    }

    /**
     * Pips that a move of the current player covers; entering from the bar counts from the edge.
     */
    public int moveDistance(int from, int to) {
        if (currentPlayer == 1) {
            // The bar counts as -1 and bearing off as 24. Entering to 2 covers 3 pips, and bearing
            // off from 21 covers 3. A bear-off with a larger die than needed returns the exact
            // distance, not the die.
            return (to == 26 ? 24 : to) - (from == 24 ? -1 : from);
        }
        // Player 2's bar counts as 24 and its bear-off as -1. From the bar to 20 is 4 pips.
        return (from == 25 ? 24 : from) - (to == 27 ? -1 : to);
    }

    public static int pipCount(byte[] c, int player) {
        // Each checker on the bar still needs 25 pips. At the start, player 1 has 2*24 + 5*13 +
        // 3*8 + 5*6 = 167.
        int pips = 25 * c[player == 1 ? 24 : 25];
        for (int i = 0; i < 24; i++) {
            if (player == 1 && c[i] > 0) {
                pips += c[i] * (24 - i);
            } else if (player == 2 && c[i] < 0) {
                pips -= c[i] * (i + 1);
            }
        }
        return pips;
    }

    /**
     * Fills the cache with every legal move list of the roll for the current player, keeps the
     * longest and copies the one that the level picks into moves; false when no move is possible.
     */
    public boolean chooseMoves(PositionCache cache, int level, byte[] moves) {
        cache.init(this);
        byte[] order = new byte[4];
        // A double gives four moves of one value. Otherwise both orders are searched, since
        // playing one die first can open or close moves for the other.
        if (diceInPlay[0] == diceInPlay[1]) {
            search(cache, cells, order, 0, 4);
        } else {
            order[0] = 0;
            order[1] = 1;
            search(cache, cells, order, 0, 2);
            order[0] = 1;
            order[1] = 0;
            search(cache, cells, order, 0, 2);
        }
        cache.prune();
        if (cache.countFilled(0) == 0) {
            return false;
        }
        // Level 1 keeps this random pick. Higher levels replace it with the best score, and on
        // equal scores the first list found wins.
        int best = random.nextInt(cache.size);
        if (level > 1) {
            int bestScore = Integer.MIN_VALUE;
            byte[] c = new byte[28];
            for (int i = 0; i < cache.size; i++) {
                // applyMoves changes c in place, so each list starts from a fresh copy of the
                // board.
                loadCells(c);
                applyMoves(c, cache.getEntry(i));
                int score = evaluate(c, currentPlayer, level);
                if (score > bestScore) {
                    bestScore = score;
                    best = i;
                }
            }
        }
        cache.copyEntry(best, moves);
        return true;
    }

    private void search(PositionCache cache, byte[] c, byte[] order, int k, int length) {
        boolean moved = false;
        if (k < length) {
            int die = diceInPlay[order[k]];
            int bar = currentPlayer == 1 ? 24 : 25;
            for (int from = 0; from < 26; from++) {
                int to;
                // With checkers on its own bar, only the bar may move. Otherwise only points 0..23
                // may, which also skips the other side's bar.
                if (c[bar] > 0 ? from != bar : from > 23) {
                    continue;
                }
                if (currentPlayer == 1) {
                    // Player 1 enters at die - 1, on 0..5. Only the target is checked there, since
                    // canMoveForward rejects the bar as a source.
                    to = from == 24 ? die - 1 : from + die;
                    if (from == 24 ? c[to] < -1 : !canMoveForward(from, to, die, c)) {
                        continue;
                    }
                    // Every bear-off target is recorded as 26, whatever the overshoot.
                    if (to > 23) {
                        to = 26;
                    }
                } else {
                    // Player 2 enters at 24 - die, on 18..23.
                    to = from == 25 ? 24 - die : from - die;
                    if (from == 25 ? c[to] > 1 : !canMoveBackward(from, to, die, c)) {
                        continue;
                    }
                    if (to < 0) {
                        to = 27;
                    }
                }
                int hit = to < 24 && isHit(to, c, currentPlayer) ? 1 : 0;
                cache.setCell(k, from, to, hit, order[k]);
                // Each branch gets its own copy, so later siblings still start from board c.
                byte[] next = new byte[28];
                System.arraycopy(c, 0, next, 0, 28);
                applyMoveRecord(from, to, hit, next);
                search(cache, next, order, k + 1, length);
                moved = true;
            }
        }
        // A leaf is reached when the dice are used up or no move fits. Fewer than four moves get
        // the -127 end marker. Every leaf is recorded, and the cache prune keeps the longest
        // lists.
        if (!moved) {
            if (k < 4) {
                cache.setCell(k, -127, -127, 0, 0);
            }
            cache.record();
        }
    }

    /**
     * Medium: pip lead, points made and own blots; hard also counts the blots that an opposing
     * checker hits with a single die.
     */
    static int evaluate(byte[] c, int player, int level) {
        int sign = player == 1 ? 1 : -1;
        // The pip lead is doubled. Lower own pips score higher.
        int score = 2 * (pipCount(c, 3 - player) - pipCount(c, player));
        for (int i = 0; i < 24; i++) {
            int own = c[i] * sign;
            if (own >= 2) {
                score += 6;
            } else if (own == 1) {
                score -= 4;
                // Only level 3 looks for a hitter, and each blot loses the 8 points at most once.
                for (int d = 1; level > 2 && d <= 6; d++) {
                    // the opposing checker d points behind in its direction of travel
                    int p = i + d * sign;
                    // Past the board's edge, a checker of the other side on its bar counts as the
                    // hitter.
                    if (p < 0 || p > 23 ? c[player == 1 ? 25 : 24] > 0 : c[p] * sign < 0) {
                        score -= 8;
                        break;
                    }
                }
            }
        }
        return score;
    }
}
