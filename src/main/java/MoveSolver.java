/**
 * Runs interactive move entry for one turn. start fills the dice slots from BoardState.diceInPlay,
 * copies the board into scratch and lists the points that can move. onAction then moves a cursor
 * through those points or, once a checker is lifted, through its destinations, and on a commit
 * spends the matching die slot, saves the board for restart and applies the move to the
 * BoardState. After each key it pushes from/to highlights and dice frames to the GameState view,
 * and pathMoves gives the destinations of the highlighted point before anything is lifted.
 * onAction returns true when every slot is used, the player has finished, or no legal move
 * remains.
 */
public class MoveSolver {

    /**
     * Working copy of the 28 board cells, reloaded by start and restart and updated after each
     * commit; all legality checks read it. Player 1 counts are positive, enter from cell 24 and
     * bear off to 26; the other player's are negative, enter from 25 and bear off to 27.
     */
    public byte[] scratch;
    /**
     * Distinct source points that have a legal move with some unused die; candidateIndex is the
     * cursor into it.
     */
    private byte[] candidates;
    public int candidateCount;
    private int candidateIndex;
    /**
     * Destinations for the lifted checker, with the source itself at index 0; targetIndex is the
     * cursor into it.
     */
    private byte[] targets;
    private int targetCount;
    private int targetIndex;
    public byte[] pathMoves;
    public int pathLength;
    public int pathIndex;
    /**
     * One entry per die use still available; a spent use is set to -1. savedSlots holds the copy
     * taken before the last commit.
     */
    private byte[] slots;
    private byte[] savedSlots;
    public int slotCount;
    /**
     * Lifted source point, or -1 when nothing is lifted; candidate is the point under the cursor
     * and pending the destination being committed.
     */
    public int current;
    public int candidate;
    public int pending;
    /**
     * Moves committed this turn; the turn ends when it reaches slotCount.
     */
    public int moveCount;

    private BoardState rules;
    private GameState view;
    static boolean active = false;

    public MoveSolver(GameState view) {
        scratch = new byte[28];
        candidates = new byte[25];
        targets = new byte[25];
        pathMoves = new byte[25];
        slots = new byte[4];
        savedSlots = new byte[4];
        this.view = view;
    }

    public boolean start(BoardState rules) {
        this.rules = rules;
        // Equal dice in play mean four uses of the same value; otherwise two slots, with slots 2
        // and 3 set to -1.
        slotCount = (BoardState.diceInPlay[0] == BoardState.diceInPlay[1]) ? 4 : 2;
        if (slotCount == 4) {
            for (int i = 0; i < 4; i++) {
                slots[i] = BoardState.diceInPlay[0];
            }
        } else {
            slots[0] = BoardState.diceInPlay[0];
            slots[1] = BoardState.diceInPlay[1];
            slots[2] = -1;
            slots[3] = -1;
        }
        moveCount = 0;
        // scratch must be reloaded before the candidate search, since every check reads it.
        this.rules.loadCells(scratch);
        computeCandidates();
        current = -1;
        candidateIndex = 0;
        candidate = candidates[candidateIndex];
        pending = -1;
        targetIndex = 0;
        // With no movable point start returns false before touching the view or the preview path.
        if (candidateCount == 0) {
            return false;
        }
        // movePending is cleared only when there is a move to make.
        BoardState.movePending = false;
        view.setFrom(current);
        view.setTo(candidate);
        computePath();
        return true;
    }

    /**
     * Puts back the board and the dice slots saved before the last applied move, undoing one move.
     */
    public boolean restart() {
        // onAction copies savedA and savedB into liveA and liveB just before a commit, so copying
        // them back returns the saved pair to that value.
        GameState.savedA = GameState.liveA;
        GameState.savedB = GameState.liveB;
        // savedSlots is overwritten on every commit, so only one step back is stored.
        System.arraycopy(savedSlots, 0, slots, 0, 4);
        // Only the die of the undone move is given back.
        moveCount--;
        // Copies only startPosition.length cells; savedCells is expected to cover at least that
        // many.
        for (int i = 0; i < BoardState.startPosition.length; i++) {
            // savedCells is filled by onAction just before each commit, so this puts the live
            // board back to that point before scratch is reloaded from it.
            BoardState.cells[i] = BoardState.savedCells[i];
        }
        rules.loadCells(scratch);
        computeCandidates();
        current = -1;
        candidateIndex = 0;
        candidate = candidates[candidateIndex];
        pending = -1;
        targetIndex = 0;
        if (candidateCount == 0) {
            return false;
        }
        view.setFrom(current);
        view.setTo(candidate);
        computePath();
        return true;
    }

    // key 1 moves the cursor back, 2 moves it forward, 3 picks up or drops a checker
    public boolean onAction(int key) {
        int i;
        byte hit;
        // With nothing lifted the cursor moves through candidates and refreshes the preview path;
        // with a checker lifted it moves through targets, where the source entry means putting the
        // checker back.
        if (key == 1) {
            if (current == -1) {
                candidateIndex--;
                if (candidateIndex < 0) {
                    // Wraps from the first entry to the last; with no candidates the index stays
                    // at 0.
                    candidateIndex = ((candidateCount - 1) < 0) ? 0 : (candidateCount - 1);
                }
                candidate = candidates[candidateIndex];
                computePath();
            } else {
                targetIndex--;
                if (targetIndex < 0) {
                    targetIndex = (targetCount > 0) ? (targetCount - 1) : 0;
                }
                candidate = targets[targetIndex];
            }
            // When the cursor rests on the lifted checker's own point, no destination is
            // highlighted.
            if (current != -1 && current == candidate) {
                view.setFrom(current);
                view.setTo(-1);
            } else {
                view.setFrom(current);
                view.setTo(candidate);
            }

        } else if (key == 2) {
            if (current == -1) {
                candidateIndex++;
                // Wraps from the last entry to the first; with 3 candidates index 2 goes to 0.
                if (candidateIndex >= candidateCount) {
                    candidateIndex = 0;
                }
                candidate = candidates[candidateIndex];
                computePath();
            } else {
                targetIndex++;
                if (targetIndex >= targetCount) {
                    targetIndex = 0;
                }
                candidate = targets[targetIndex];
            }
            if (current != -1 && current == candidate) {
                view.setFrom(current);
                view.setTo(-1);
            } else {
                view.setFrom(current);
                view.setTo(candidate);
            }

        } else if (key == 3) {
            if (current == -1) {
                // The first key 3 lifts the checker at the chosen point; targets then lists its
                // reachable destinations with the source itself first.
                current = candidates[candidateIndex];
                computeTargets();
                targetIndex = 0;
                view.setFrom(current);
                view.setTo(-1);
            } else if (current != targets[targetIndex]) {
                // The dice slots are saved before every move so restart can undo it.
                System.arraycopy(slots, 0, savedSlots, 0, 4);
                pending = targets[targetIndex];
                view.setLanding(pending);
                // On a board point the die spent equals the distance travelled, and the first slot
                // with that value is cleared; player 1 entering from 24 to point 2 gives delta 3.
                if (pending >= 0 && pending < 24) {
                    int delta;
                    if (rules.currentPlayer() == 1) {
                        if (current == 24) {
                            delta = pending + 1;
                        } else {
                            delta = pending - current;
                        }
                    } else if (current == 25) {
                        // The other player enters from 25, so landing on point 20 spends 24 - 20 =
                        // 4, and moving from 10 to 7 spends 3.
                        delta = 24 - pending;
                    } else {
                        delta = current - pending;
                    }
                    for (i = 0; i < slotCount; i++) {
                        if (slots[i] == delta) {
                            slots[i] = -1;
                            break;
                        }
                    }
                    view.setFrom(current);
                } else {
                    // Bearing off: an exact die is needed while checkers remain further back
                    boolean largerExists = false;
                    int exactDie;
                    if (rules.currentPlayer() == 1) {
                        // The exact die needed to bear off; for example player 1 at point 21
                        // needs 24 - 21 = 3.
                        exactDie = 24 - current;
                        for (i = 18; i < current; i++) {
                            if (scratch[i] > 0) {
                                largerExists = true;
                                break;
                            }
                        }
                    } else {
                        // For the other player, bearing off from point 2 needs 2 + 1 = 3, and the
                        // loop looks for its negative counts on points 5 down to current + 1.
                        exactDie = current + 1;
                        for (i = 5; i > current; i--) {
                            if (scratch[i] < 0) {
                                largerExists = true;
                                break;
                            }
                        }
                    }
                    // With checkers further back only the exact die may be spent; otherwise the
                    // first slot at least that large is spent. Player 1 at 21 with slots 2 and 5
                    // and nothing behind needs 3, so the 5 is cleared. If no slot qualifies, none
                    // is cleared.
                    if (largerExists) {
                        for (i = 0; i < slotCount; i++) {
                            if (slots[i] == exactDie) {
                                slots[i] = -1;
                                break;
                            }
                        }
                    } else {
                        for (i = 0; i < slotCount; i++) {
                            if (slots[i] >= exactDie) {
                                slots[i] = -1;
                                break;
                            }
                        }
                    }
                }
                // Only on-board destinations can hit, and isHit is asked before the board changes.
                if (pending < 24 && pending >= 0) {
                    hit = (byte) (rules.isHit(pending, scratch, rules.currentPlayer()) ? 1 : 0);
                } else {
                    hit = 0;
                }
                // savedCells and the live A/B pair are taken before the move is applied, so
                // restart returns to exactly this position.
                for (i = 0; i < BoardState.startPosition.length; i++) {
                    BoardState.savedCells[i] = BoardState.cells[i];
                }
                GameState.liveA = GameState.savedA;
                GameState.liveB = GameState.savedB;
                // The move goes to rules.applyMove first and then to applyMoveRecord with scratch,
                // so the next candidate search sees the new position.
                rules.applyMove(current, pending, hit);
                rules.applyMoveRecord(current, pending, hit, scratch);
                view.setFrom(-1);
                moveCount++;
                // solving stays true while the turn goes on and is cleared on every path that
                // returns true.
                GameState.solving = true;
                // The turn continues while dice remain and the player has not finished: four
                // commits are needed with equal dice, two with different ones.
                if (moveCount != slotCount && !rules.isGameOver(rules.currentPlayer())) {
                    computeCandidates();
                    // With no legal continuation the turn ends early, leaving the rest of the dice
                    // unused.
                    if (candidateCount == 0) {
                        GameState.solving = false;
                        return true;
                    }
                    current = -1;
                    candidateIndex = 0;
                    pending = -1;
                    targetIndex = 0;
                    candidate = -1;
                    view.setFrom(-1);
                    view.setTo(candidates[candidateIndex]);
                } else {
                    GameState.solving = false;
                    return true;
                }
            } else {
                current = -1;
                pending = -1;
                view.setFrom(-1);
                view.setTo(candidates[candidateIndex]);
            }
            // Every key 3 that does not end the turn also steps the cursor back once: after a lift
            // it wraps from the source to the last target, and after a drop or a continued turn
            // from the first candidate to the last.
            if (current == -1) {
                candidateIndex--;
                if (candidateIndex < 0) {
                    candidateIndex = ((candidateCount - 1) < 0) ? 0 : (candidateCount - 1);
                }
                candidate = candidates[candidateIndex];
            } else {
                targetIndex--;
                if (targetIndex < 0) {
                    targetIndex = (targetCount > 0) ? (targetCount - 1) : 0;
                }
                candidate = targets[targetIndex];
            }
            if (current != -1 && current == candidate) {
                view.setFrom(current);
                view.setTo(-1);
            } else {
                view.setFrom(current);
                view.setTo(candidate);
            }
            computePath();
        }
        // With two different dice and one move made, each die frame depends on whether its slot is
        // spent and on whether a destination other than the source is under the cursor.
        if (moveCount == 1 && slotCount == 2) {
            if (candidate != current && current != -1) {
                view.setDiceFrame(0, true, slots[0] != -1, true, slots[0] != -1);
                view.setDiceFrame(1, true, slots[1] != -1, true, slots[1] != -1);
            } else {
                view.setDiceFrame(0, slots[0] == -1, slots[0] != -1, slots[0] == -1, slots[0] != -1);
                view.setDiceFrame(1, slots[1] == -1, slots[1] != -1, slots[1] == -1, slots[1] != -1);
                computePath();
            }
        } else if (slotCount == 2 && moveCount == 0) {
            if (candidate != current && current != -1) {
                // Before any move the die matching the highlighted distance is marked; if neither
                // slot equals it, the larger slot is marked, so slots 6 and 3 with distance 4 mark
                // the 6.
                int distance = rules.moveDistance(current, candidate);
                if (distance != slots[0] && distance != slots[1]) {
                    distance = (slots[0] > slots[1]) ? slots[0] : slots[1];
                }
                view.setDiceFrame(0, slots[0] == distance, true, slots[0] == distance, true);
                view.setDiceFrame(1, slots[1] == distance, true, slots[1] == distance, true);
            } else {
                view.setDiceFrame(0, false, true, false, true);
                view.setDiceFrame(1, false, true, false, true);
            }
        }
        // With equal dice the two drawn dice stand for four uses, two per die, and the frames are
        // chosen by moveCount and by whether a destination other than the source is under the
        // cursor.
        if (slotCount == 4) {
            if (moveCount == 0) {
                if (current != -1 && candidate != -1 && candidate != current) {
                    view.setDiceFrame(0, true, true, false, false);
                } else {
                    view.setDiceFrame(0, false, false, false, false);
                }
                view.setDiceFrame(1, false, false, false, false);
            } else if (moveCount == 1) {
                if (current != -1 && candidate != -1 && candidate != current) {
                    view.setDiceFrame(0, true, false, true, true);
                } else {
                    view.setDiceFrame(0, true, false, false, false);
                }
                view.setDiceFrame(1, false, false, false, false);
            } else if (moveCount == 2) {
                view.setDiceFrame(0, true, false, true, false);
                if (current != -1 && candidate != -1 && candidate != current) {
                    view.setDiceFrame(1, true, true, false, false);
                } else {
                    view.setDiceFrame(1, false, false, false, false);
                }
            } else if (moveCount == 3) {
                view.setDiceFrame(0, true, false, true, false);
                if (current != -1 && candidate != -1 && candidate != current) {
                    view.setDiceFrame(1, true, false, true, true);
                } else {
                    view.setDiceFrame(1, true, false, false, false);
                }
            }
            computePath();
        }
        return false;
    }

    /**
     * Drops any lifted checker and clears GameState.cancelMove, leaving the candidate cursor where
     * it was.
     */
    public void reset() {
        current = -1;
        pending = -1;
        view.setFrom(-1);
        view.setTo(candidates[candidateIndex]);
        GameState.cancelMove = false;
    }

    public void computeCandidates() {
        // While player 1 has checkers on 24 only entering is allowed: 24 is a candidate when some
        // unused die lands on a cell holding at most one opposing checker, so die 3 checks
        // scratch[2].
        candidateCount = 0;
        if (rules.currentPlayer() == 1) {
            if (scratch[24] > 0) {
                for (byte j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[slots[j] - 1] >= -1) {
                        addCandidate(24);
                    }
                }
            } else {
                for (byte j = 0; j < slotCount; j++) {
                    if (slots[j] != -1) {
                        for (byte i = 0; i < 24; i++) {
                            // The destination may pass 23; it is handed to canMoveForward
                            // unchanged.
                            if (rules.canMoveForward(i, i + slots[j], slots[j], scratch)) {
                                addCandidate(i);
                            }
                        }
                    }
                }
            }
        } else {
            // The other player's entry check uses scratch[24 - die] <= 1, so die 3 checks
            // scratch[21].
            if (scratch[25] > 0) {
                for (byte j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[24 - slots[j]] <= 1) {
                        addCandidate(25);
                    }
                }
            } else {
                for (byte j = 0; j < slotCount; j++) {
                    if (slots[j] != -1) {
                        // Candidates are listed in die order and then point order, and the other
                        // player's points are scanned from 23 down.
                        for (byte i = 23; i >= 0; i--) {
                            if (rules.canMoveBackward(i, i - slots[j], slots[j], scratch)) {
                                addCandidate(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * targets[0] is always the source itself, so selecting it again means putting the checker
     * back.
     */
    public void computeTargets() {
        targets[0] = (byte) current;
        targetIndex = 0;
        targetCount = 1;
        if (rules.currentPlayer() == 1) {
            if (current == 24) {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[slots[j] - 1] >= -1) {
                        // Player 1 enters on point die - 1, so die 4 lands on 3.
                        addTarget(slots[j] - 1);
                    }
                }
            } else {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && rules.canMoveForward(current, current + slots[j], slots[j], scratch)) {
                        int target = current + slots[j];
                        // Moves past the last point end in the off-board slot
                        if (target >= 24) {
                            target = 26;
                        }
                        addTarget(target);
                    }
                }
            }
        } else {
            if (current == 25) {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[24 - slots[j]] <= 1) {
                        // The other player enters on 24 - die, so die 4 lands on 20.
                        addTarget(24 - slots[j]);
                    }
                }
            } else {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && rules.canMoveBackward(current, current - slots[j], slots[j], scratch)) {
                        int target = current - slots[j];
                        if (target < 0) {
                            // The other player's off-board destination is 27, while player 1 uses
                            // 26.
                            target = 27;
                        }
                        addTarget(target);
                    }
                }
            }
        }
    }

    /**
     * Ignores duplicates, so a point reachable with both dice appears once; at most 24 distinct
     * points fit in the 25 cells.
     */
    private void addCandidate(int value) {
        for (int i = 0; i < candidateCount; i++) {
            if (candidates[i] == value) {
                return;
            }
        }
        candidates[candidateCount] = (byte) value;
        candidateCount++;
    }

    private void addTarget(int value) {
        for (int i = 0; i < targetCount; i++) {
            if (targets[i] == value) {
                return;
            }
        }
        targets[targetCount] = (byte) value;
        targetCount++;
    }

    /**
     * Same destination list as computeTargets but for the highlighted candidate, so reachable
     * points show before a checker is lifted.
     */
    public void computePath() {
        // Works from candidates[candidateIndex] rather than current, and pathIndex is always reset
        // to 0.
        pathMoves[0] = candidates[candidateIndex];
        pathIndex = 0;
        pathLength = 1;
        if (rules.currentPlayer() == 1) {
            if (candidates[candidateIndex] == 24) {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[slots[j] - 1] >= -1) {
                        addPath(slots[j] - 1);
                    }
                }
            } else {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && rules.canMoveForward(candidates[candidateIndex], candidates[candidateIndex] + slots[j], slots[j], scratch)) {
                        int target = candidates[candidateIndex] + slots[j];
                        if (target >= 24) {
                            target = 26;
                        }
                        addPath(target);
                    }
                }
            }
        } else {
            if (candidates[candidateIndex] == 25) {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && scratch[24 - slots[j]] <= 1) {
                        addPath(24 - slots[j]);
                    }
                }
            } else {
                for (int j = 0; j < slotCount; j++) {
                    if (slots[j] != -1 && rules.canMoveBackward(candidates[candidateIndex], candidates[candidateIndex] - slots[j], slots[j], scratch)) {
                        int target = candidates[candidateIndex] - slots[j];
                        if (target < 0) {
                            target = 27;
                        }
                        addPath(target);
                    }
                }
            }
        }
    }

    /**
     * Uses the same duplicate rule as addTarget, so pathLength counts distinct destinations plus
     * the source.
     */
    private void addPath(int value) {
        for (int i = 0; i < pathLength; i++) {
            if (pathMoves[i] == value) {
                return;
            }
        }
        pathMoves[pathLength] = (byte) value;
        pathLength++;
    }
}
