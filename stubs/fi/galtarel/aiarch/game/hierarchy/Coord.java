/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.Objects;

public class Coord {
    private final int x, y;

    Coord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }
    public int getY() { return y; }

    @Override public boolean equals(Object o) {
        return o instanceof Coord && ((Coord) o).x == x && ((Coord) o).y == y;
    }
    @Override public int hashCode() { return Objects.hash(x, y); }
    @Override public String toString() { return x + "," + y; }
}
