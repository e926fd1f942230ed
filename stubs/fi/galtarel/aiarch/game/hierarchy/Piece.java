/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.Objects;

public class Piece {
    private final Side side;
    private final int value;

    Piece(Side side, int value) {
        this.side = side;
        this.value = value;
    }

    public Side getSide() { return side; }
    public int getValue() { return value; }

    @Override public boolean equals(Object o) {
        return o instanceof Piece && ((Piece) o).side == side && ((Piece) o).value == value;
    }
    @Override public int hashCode() { return Objects.hash(side, value); }
}
