/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * A position and the side to move. Situations never change: copyApply makes a new one.
 *
 * A piece moves 1 or 2 empty squares in a straight orthogonal line, or attacks an adjacent enemy
 * piece when its side's firepower on that square is above 0. The attacked piece is blocked, and
 * the attacker's side must DESTROY it with its next move; the attacker then stays exhausted until
 * its side has made its next move. Blocked and exhausted pieces neither move nor attack.
 */
public class Situation {
    static final int[][] DIRECTIONS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int QUIET_LIMIT = 100; // moves in a row with no DESTROY end the game

    private final Engine engine;
    private final Board board;
    private final Side turn;
    private final Move previous;
    private final Move[] last; // each side's own latest move, by Side ordinal
    private final int quiet;   // moves in a row with no DESTROY
    private List<Move> legal;  // worked out when first asked for

    /** The start position, BLUE to move. */
    public Situation(Engine engine) {
        this(engine, startBoard(engine), Side.BLUE, null, new Move[2], 0);
    }

    private Situation(Engine engine, Board board, Side turn, Move previous, Move[] last, int quiet) {
        this.engine = engine;
        this.board = board;
        this.turn = turn;
        this.previous = previous;
        this.last = last;
        this.quiet = quiet;
    }

    /** BLUE on every square with x + y < top, of value top - (x + y); RED mirrored through the centre. */
    private static Board startBoard(Engine engine) {
        int w = engine.getBoardWidth(), h = engine.getBoardHeight(), top = engine.getMaxPiece();
        Piece[] squares = new Piece[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x + y < top) {
                    squares[x + w * y] = new Piece(Side.BLUE, top - (x + y));
                    squares[(w - 1 - x) + w * (h - 1 - y)] = new Piece(Side.RED, top - (x + y));
                }
            }
        }
        return new Board(w, h, squares);
    }

    private static Side other(Side side) {
        return side == Side.BLUE ? Side.RED : Side.BLUE;
    }

    public Board getBoard() { return board; }
    public Side getTurn() { return turn; }
    /** The move that led to this situation, null at the start. */
    public Move getPreviousMove() { return previous; }

    /** The side to move's previous move was an ATTACK, so its only legal move is the DESTROY. */
    public boolean mustFinishAttack() {
        Move own = last[turn.ordinal()];
        return own != null && own.getType() == MoveType.ATTACK;
    }

    /** The piece on (x,y) is under an attack that is not yet finished. */
    public boolean isBlocked(int x, int y) {
        return isMarked(MoveType.ATTACK, x, y, true);
    }

    /** The piece on (x,y) destroyed a piece, and its side has not moved since. */
    public boolean isExhausted(int x, int y) {
        return isMarked(MoveType.DESTROY, x, y, false);
    }

    private boolean isMarked(MoveType type, int x, int y, boolean target) {
        for (Move m : last) {
            if (m != null && m.getType() == type) {
                Coord c = target ? m.getTo() : m.getFrom();
                if (c.getX() == x && c.getY() == y) return true;
            }
        }
        return false;
    }

    /** A new, mutable list of every legal move of the side to move; PASS is never in it. */
    public List<Move> legal() {
        return new ArrayList<>(legalMoves());
    }

    /** The legal moves, worked out once; read here without the copy that legal() hands out. */
    private List<Move> legalMoves() {
        if (legal == null) legal = generate();
        return legal;
    }

    private List<Move> generate() {
        List<Move> moves = new ArrayList<>();
        Move own = last[turn.ordinal()];
        if (mustFinishAttack()) {
            moves.add(new Move(MoveType.DESTROY, turn, own.getPiece(), own.getFrom(), own.getTo(),
                               own.getTarget()));
            return moves;
        }
        for (Board.Square q : board.pieces(turn)) {
            int x = q.getX(), y = q.getY();
            if (isBlocked(x, y) || isExhausted(x, y)) continue;
            Coord from = new Coord(x, y);
            for (int[] d : DIRECTIONS) {
                for (int step = 1; step <= 2; step++) {
                    int tx = x + step * d[0], ty = y + step * d[1];
                    if (!board.inside(tx, ty)) break;
                    Piece t = board.get(tx, ty);
                    if (t == null) {
                        moves.add(new Move(MoveType.MOVE, turn, q.getPiece(), from, new Coord(tx, ty), null));
                        continue;
                    }
                    if (step == 1 && t.getSide() != turn && board.firepower(turn, tx, ty) > 0) {
                        moves.add(new Move(MoveType.ATTACK, turn, q.getPiece(), from, new Coord(tx, ty), t));
                    }
                    break;
                }
            }
        }
        return moves;
    }

    /** A new situation after m; this one is left unchanged. */
    public Situation copyApply(Move m) {
        Piece[] squares = board.squares.clone();
        int w = board.width;
        if (m.getType() == MoveType.MOVE) {
            squares[m.getFrom().getX() + w * m.getFrom().getY()] = null;
            squares[m.getTo().getX() + w * m.getTo().getY()] = m.getPiece();
        } else if (m.getType() == MoveType.DESTROY) {
            squares[m.getTo().getX() + w * m.getTo().getY()] = null;
        }
        Move[] moved = last.clone();
        moved[m.getPlayer().ordinal()] = m;
        return new Situation(engine, new Board(w, board.height, squares), other(turn), m, moved,
                             m.getType() == MoveType.DESTROY ? 0 : quiet + 1);
    }

    /** The legal move from (fx,fy) to (tx,ty), else null. */
    public Move makeMove(int fx, int fy, int tx, int ty) {
        for (Move m : legalMoves()) {
            if (m.getFrom().getX() == fx && m.getFrom().getY() == fy
                && m.getTo().getX() == tx && m.getTo().getY() == ty) return m;
        }
        return null;
    }

    public boolean canMove(int fx, int fy, int tx, int ty) {
        return makeMove(fx, fy, tx, ty) != null;
    }

    /** A PASS of the side to move; applied, it only hands the turn over. */
    public Move makePass() {
        return new Move(MoveType.PASS, turn, null, null, null, null);
    }

    /** A side won, or QUIET_LIMIT moves in a row went by with no DESTROY. */
    public boolean isFinished() {
        return getWinner() != null || quiet >= QUIET_LIMIT;
    }

    /**
     * The side whose opponent has lost its top piece, or, before the quiet limit, the side whose
     * opponent is to move and has no legal move; else null.
     */
    public Side getWinner() {
        for (Side side : Side.values()) {
            if (!hasTopPiece(side)) return other(side);
        }
        if (quiet < QUIET_LIMIT && legalMoves().isEmpty()) return other(turn);
        return null;
    }

    private boolean hasTopPiece(Side side) {
        for (Piece p : board.squares) {
            if (p != null && p.getSide() == side && p.getValue() == engine.getMaxPiece()) return true;
        }
        return false;
    }

    /**
     * The position as bits, into a new BitSet when into is null: 8 bits a square in row-major
     * order (occupied, red, then the value in 6 bits), then one bit set when RED is to move.
     */
    public BitSet encode(BitSet into) {
        BitSet bits = into != null ? into : new BitSet();
        int n = board.squares.length;
        bits.clear(0, 8 * n + 1);
        for (int i = 0; i < n; i++) {
            Piece p = board.squares[i];
            if (p == null) continue;
            bits.set(8 * i);
            if (p.getSide() == Side.RED) bits.set(8 * i + 1);
            for (int b = 0; b < 6; b++) {
                if ((p.getValue() >> b & 1) != 0) bits.set(8 * i + 2 + b);
            }
        }
        if (turn == Side.RED) bits.set(8 * n);
        return bits;
    }
}
