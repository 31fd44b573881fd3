/**
 * Plays back a stored list of up to four moves one step per call. start copies the moves into its
 * own 16-byte buffer. Each advance call then moves through four phases per move: show the source
 * as the target, lift it, show the destination, and finally apply the move to the BoardState. On
 * every call it pushes highlights and dice frames to the GameState given to the constructor.
 * advance returns true once the list is used up, or when nothing is playing, so a caller can call
 * it repeatedly until it gets true; stop ends playback early.
 */
public class MoveSequencer {

    /**
     * Four moves of four bytes each, in the input's layout: from, to, hit flag and die index.
     */
    private byte[] buffer;
    /**
     * Move being played; length is the number of moves copied, from 0 to 4.
     */
    public int index;
    public int length;

    /**
     * Step within the current move, 0 to 3, moved on by one per advance call and reset to 0 once
     * the move is applied.
     */
    private int phase;
    private boolean active;

    private GameState rules;
    private BoardState board;

    public MoveSequencer(GameState rules) {
        buffer = new byte[16];
        active = false;
        this.rules = rules;
    }

    public void stop() {
        active = false;
    }

    public void start(byte[] moves, BoardState board) {
        // A second start during playback is ignored, so the running buffer, index and board are
        // kept.
        if (active) {
            return;
        }
        index = 0;
        this.board = board;

        // Up to four moves of four bytes each; -127 marks the end
        length = -1;
        for (int i = 0; i < 4; i++) {
            // The input must have at least as many bytes as are read here: every group up to the
            // first end marker, and all 16 bytes when there is no marker.
            if (moves[i * 4] == -127) {
                length = i;
                break;
            }
            for (int j = 0; j < 4; j++) {
                buffer[i * 4 + j] = moves[i * 4 + j];
            }
        }
        // With no marker in the four groups, all four moves are played; a marker at group 2 gives
        // length 2.
        if (length == -1) {
            length = 4;
        }
        phase = 0;
        // An empty list has nothing to play.
        active = length > 0;
    }

    public boolean advance() {
        if (!active) {
            return true;
        }
        // Phase 0 points only at the source, phase 1 shows it lifted, phase 2 adds the
        // destination, and phase 3 lands and applies the move.
        if (phase == 0) {
            rules.setFrom(-1);
            rules.setTo(buffer[index * 4]);
            phase = 1;
        } else if (phase == 1) {
            rules.setFrom(buffer[index * 4]);
            rules.setTo(-1);
            phase = 2;
        } else if (phase == 2) {
            rules.setTo(buffer[index * 4 + 1]);
            phase = 3;
        } else if (phase == 3) {
            // Only this phase changes the board, so each move takes four calls; with length 2 the
            // eighth call applies the second move, clears active and returns true.
            rules.setLanding(buffer[index * 4 + 1]);
            rules.setFrom(buffer[index * 4]);
            board.applyMove(buffer[index * 4], buffer[index * 4 + 1], buffer[index * 4 + 2]);
            rules.setFrom(-1);
            phase = 0;
            index++;
            if (index >= length) {
                active = false;
            }
        }

        // Equal dice in play mean four moves with one value, so markers depend only on position
        // in the sequence.
        if (BoardState.diceInPlay[0] == BoardState.diceInPlay[1]) {

            // These checks see index and phase after the step above, so index 1 with phase 0 is
            // the state just after the first move was applied.
            if (index == 0 && phase == 3) {
                rules.setDiceFrame(0, true, true, false, false);
                rules.setDiceFrame(1, false, false, false, false);
            } else if (index == 1 && phase == 3) {
                rules.setDiceFrame(0, true, false, true, true);
                rules.setDiceFrame(1, false, false, false, false);
            } else if (index == 1 && phase == 0) {
                rules.setDiceFrame(0, true, false, false, false);
                rules.setDiceFrame(1, false, false, false, false);
            } else if (index == 2 && phase == 3) {
                rules.setDiceFrame(0, true, false, true, false);
                rules.setDiceFrame(1, true, true, false, false);
            } else if (index == 2 && phase == 0) {
                rules.setDiceFrame(0, true, false, true, false);
                rules.setDiceFrame(1, false, false, false, false);
            } else if (index == 3 && phase == 3) {
                rules.setDiceFrame(0, true, false, true, false);
                rules.setDiceFrame(1, true, false, true, true);
            } else if (index == 3 && phase == 0) {
                rules.setDiceFrame(0, true, false, true, false);
                rules.setDiceFrame(1, true, false, false, false);
            }

        } else {
            // The fourth byte of a move selects which die in play it used; after the last move
            // index equals length, so this reads the next group in buffer.
            byte usedDie = BoardState.diceInPlay[buffer[index * 4 + 3]];
            // phase greater than 2 here means the call has just reached phase 3, so the
            // destination is shown but the move is not yet applied.
            if (index == 1 && phase > 2) {
                rules.setDiceFrame(0, true, BoardState.diceInPlay[0] == usedDie, true, BoardState.diceInPlay[0] == usedDie);
                rules.setDiceFrame(1, true, BoardState.diceInPlay[1] == usedDie, true, BoardState.diceInPlay[1] == usedDie);
            } else if (index == 1) {
                rules.setDiceFrame(0, BoardState.diceInPlay[0] != usedDie, false, BoardState.diceInPlay[0] != usedDie, false);
                rules.setDiceFrame(1, BoardState.diceInPlay[1] != usedDie, false, BoardState.diceInPlay[1] != usedDie, false);
            } else if (index == 0 && phase > 2) {
                rules.setDiceFrame(0, BoardState.diceInPlay[0] == usedDie, true, BoardState.diceInPlay[0] == usedDie, true);
                rules.setDiceFrame(1, BoardState.diceInPlay[1] == usedDie, true, BoardState.diceInPlay[1] == usedDie, true);
            } else if (index == 0) {
                rules.setDiceFrame(0, false, true, false, true);
                rules.setDiceFrame(1, false, true, false, true);
            }
        }
        // true is returned on the very call that applies the last move.
        return !active;
    }
}
