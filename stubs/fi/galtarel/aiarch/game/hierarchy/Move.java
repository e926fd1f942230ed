/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

import java.util.Objects;

/** One move: the piece that acts, its square, the square it acts on and the enemy piece there. */
public class Move {
    private final MoveType type;
    private final Side player;
    private final Piece piece, target;
    private final Coord from, to;

    Move(MoveType type, Side player, Piece piece, Coord from, Coord to, Piece target) {
        this.type = type;
        this.player = player;
        this.piece = piece;
        this.from = from;
        this.to = to;
        this.target = target;
    }

    public MoveType getType() { return type; }
    public Side getPlayer() { return player; }
    public Piece getPiece() { return piece; }
    public Coord getFrom() { return from; }
    public Coord getTo() { return to; }
    /** The enemy piece attacked or destroyed, else null. */
    public Piece getTarget() { return target; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof Move)) return false;
        Move m = (Move) o;
        return type == m.type && player == m.player && Objects.equals(piece, m.piece)
            && Objects.equals(from, m.from) && Objects.equals(to, m.to)
            && Objects.equals(target, m.target);
    }
    @Override public int hashCode() { return Objects.hash(type, player, piece, from, to, target); }
    @Override public String toString() {
        return type == MoveType.PASS ? "PASS" : type + " " + from + " -> " + to;
    }
}
