/**
 * Collects distinct move lists for one position. setCell writes one move into the 16-byte current
 * list, and record stores that list as a new entry unless applying it to the live board gives the
 * same 28 cells as an entry already stored. Entries use four bytes per move with -127 marking the
 * end, and at most 100 are kept. prune keeps only the longest lists, and mirrorEntries flips
 * stored points to the other side. init must be called with the BoardState before matches or
 * record, since they use it to apply moves.
 */
public class PositionCache {

    /**
     * Up to 100 move lists; only the first size rows are in use.
     */
    private byte[][] entries;
    /**
     * Move list being built, which record copies into the next free row.
     */
    private byte[] current;
    public int size;
    private BoardState owner;
    private byte[] scratchA;
    private byte[] scratchB;

    public PositionCache() {
        entries = new byte[100][16];
        current = new byte[16];
        scratchA = new byte[28];
        scratchB = new byte[28];
        size = 0;
    }

    public void init(BoardState owner) {
        this.owner = owner;
        size = 0;
        for (int i = 0; i < 16; i++) {
            // All 16 bytes become -127, so every move slot reads as empty.
            current[i] = -127;
        }
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 4; j++) {
                entries[i][j * 4] = -127;
            }
        }
    }

    /**
     * Both scratch boards start from the live cells so the two move lists are applied from the
     * same position.
     */
    private void loadScratch() {
        // Two boards of 28 cells each; the live board must have at least 28 cells.
        for (int i = 0; i < 28; i++) {
            scratchA[i] = scratchB[i] = BoardState.cells[i];
        }
    }

    /**
     * Compares the positions two lists lead to, not their bytes, so two orderings that reach the
     * same cells count as equal.
     */
    public boolean matches(int index) {
        loadScratch();
        owner.applyMoves(scratchA, current);
        owner.applyMoves(scratchB, entries[index]);
        for (int i = 0; i < 28; i++) {
            if (scratchA[i] != scratchB[i]) {
                return false;
            }
        }
        return true;
    }

    public void record() {
        // Once 100 entries are stored, further lists are dropped without notice.
        if (size == 100) {
            return;
        }
        // Each record replays current against every stored entry, so it costs up to size pairs of
        // board replays.
        for (int i = 0; i < size; i++) {
            if (matches(i)) {
                return;
            }
        }
        for (int i = 0; i < 16; i++) {
            entries[size][i] = current[i];
        }
        size++;
    }

    public void setAndRecord(int slot, int from, int to, int hit, int dieIndex) {
        setCell(slot, from, to, hit, dieIndex);
        record();
    }

    /**
     * slot is 0 to 3, and the four bytes are from, to, hit and die index, the layout MoveSequencer
     * reads.
     */
    public void setCell(int slot, int from, int to, int hit, int dieIndex) {
        current[slot * 4 + 0] = (byte) from;
        current[slot * 4 + 1] = (byte) to;
        current[slot * 4 + 2] = (byte) hit;
        current[slot * 4 + 3] = (byte) dieIndex;
    }

    public void loadCurrent(int count, byte[] data) {
        // Only count moves are copied; slots from count on keep whatever they held.
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 4; j++) {
                current[i * 4 + j] = data[i * 4 + j];
            }
        }
    }

    public void copyEntry(int index, byte[] target) {
        for (int i = 0; i < 16; i++) {
            target[i] = entries[index][i];
        }
    }

    public void removeEntry(int index) {
        if (index < 0 || index >= size) {
            return;
        }
        // Shifts later rows up by one; the old last row stays in the array but falls outside size.
        for (int i = index; i < size - 1; i++) {
            for (int j = 0; j < 16; j++) {
                entries[i][j] = entries[i + 1][j];
            }
        }
        size--;
    }

    /**
     * Returns 0 for an index at or past size, otherwise the number of moves before the first -127,
     * up to 4.
     */
    public int countFilled(int index) {
        if (index >= size) {
            return 0;
        }
        for (int i = 0; i < 4; i++) {
            if (entries[index][i * 4] == -127) {
                return i;
            }
        }
        return 4;
    }

    // Mirrors the recorded moves to the other side of the board
    public void mirrorEntries() {
        for (int i = 0; i < size; i++) {
            // An entry whose first move is the end marker stops the whole loop, not just that
            // entry.
            if (entries[i][0] == -127) {
                break;
            }
            for (int j = 0; j < 4; j++) {
                if (entries[i][j * 4] == -127) {
                    break;
                }
                // Points map to 23 - p, so 5 becomes 18, while entry cells 24 and 25 and off-board
                // cells 26 and 27 swap; hit and die bytes are left as they are.
                if (entries[i][j * 4] == 24) {
                    entries[i][j * 4] = 25;
                } else if (entries[i][j * 4] == 25) {
                    entries[i][j * 4] = 24;
                } else {
                    entries[i][j * 4] = (byte) (24 - entries[i][j * 4] - 1);
                }
                if (entries[i][j * 4 + 1] == 26) {
                    entries[i][j * 4 + 1] = 27;
                } else if (entries[i][j * 4 + 1] == 27) {
                    entries[i][j * 4 + 1] = 26;
                } else {
                    entries[i][j * 4 + 1] = (byte) (24 - entries[i][j * 4 + 1] - 1);
                }
            }
        }
    }

    public byte[] getEntry(int index) {
        return entries[index];
    }

    // Keeps only the entries with the largest number of moves
    public void prune() {
        // The first pass finds the longest list; with no entries maxFilled stays -1 and nothing is
        // removed.
        int maxFilled = -1;
        for (int i = 0; i < size; i++) {
            int j = 0;
            while (j < 4) {
                if (entries[i][j * 4] == -127) {
                    break;
                }
                j++;
            }
            if (j > maxFilled) {
                maxFilled = j;
            }
        }
        for (int i = 0; i < size; i++) {
            int j = 0;
            while (j < 4) {
                if (entries[i][j * 4] == -127) {
                    break;
                }
                j++;
            }
            if (j < maxFilled) {
                // i is stepped back because removeEntry shifts the next row into index i.
                removeEntry(i);
                i--;
            }
        }
    }
}
