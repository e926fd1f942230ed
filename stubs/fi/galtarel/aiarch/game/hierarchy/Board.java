/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.ArrayList;
import java.util.List;

/** The pieces on the squares (x,y), x from 0 to width-1 and y from 0 to height-1. */
public class Board {
    public static class Square {
        private final int x, y;
        private final Piece piece;

        Square(int x, int y, Piece piece) {
            this.x = x;
            this.y = y;
            this.piece = piece;
        }

        public int getX() { return x; }
        public int getY() { return y; }
        public Piece getPiece() { return piece; }
    }

    final int width, height;
    final Piece[] squares; // row-major

    Board(int width, int height, Piece[] squares) {
        this.width = width;
        this.height = height;
        this.squares = squares;
    }

    boolean inside(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /** The piece on (x,y), null on an empty square. */
    public Piece get(int x, int y) {
        return squares[x + width * y];
    }

    /** The occupied squares of that side, of both sides when side is null, in row-major order. */
    public Iterable<Square> pieces(Side side) {
        List<Square> list = new ArrayList<>();
        for (int i = 0; i < squares.length; i++) {
            Piece p = squares[i];
            if (p != null && (side == null || p.getSide() == side)) {
                list.add(new Square(i % width, i / width, p));
            }
        }
        return list;
    }

    /**
     * The values of side's pieces on the four orthogonal neighbours of (x,y), less the values of
     * the other side's pieces there; off-board neighbours count 0.
     */
    public int firepower(Side side, int x, int y) {
        int sum = 0;
        for (int[] d : Situation.DIRECTIONS) {
            int nx = x + d[0], ny = y + d[1];
            Piece p = inside(nx, ny) ? get(nx, ny) : null;
            if (p != null) sum += p.getSide() == side ? p.getValue() : -p.getValue();
        }
        return sum;
    }
}
