/*
 * Turns moves, pieces, coordinates and move types into short text, and prints lines to standard
 * output only when this was enabled at construction.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Coord;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;

import java.io.PrintStream;

class Debug {
    Debug() { this(false) ; }
    Debug( boolean to_system_out ) {
        this.to_system_out = to_system_out ;
    }
    
    static String formatPiece( Piece p) {
        if (p==null) return "" ;
        return " (" + p.getValue()+")" ;
    }
    static String formatCoord( Coord c) {
        if (c==null) return "" ;
        return ""+c.getX() + "," + c.getY() ;
    }
    static String formatMoveType( MoveType mt ) {
        // Each known type maps to one letter; any other value, including null, gives "?".
        if (mt==MoveType.ATTACK) return "A" ;
        if (mt==MoveType.DESTROY) return "D" ;
        if (mt==MoveType.PASS) return "P" ;
        if (mt==MoveType.MOVE) return "M" ;
        
        return "?" ;
    }
    
    /**
     * For example, an attack by a 3 from 1,2 to 1,3 on a 2 gives "A (3) 1,2 -> 1,3 (2)". A null
     * piece or coordinate prints as nothing, but m itself must not be null.
     */
    static String formatMove( Move m ) {
        return formatMoveType(m.getType()) + formatPiece(m.getPiece()) + " " + formatCoord(m.getFrom()) + " -> " + formatCoord(m.getTo()) + formatPiece(m.getTarget()) ;
    }
    
    
    /**
     * Output is silently dropped unless to_system_out is set.
     */
    void print( String s) {
        if (to_system_out) System.out.print(s) ;
    }
    void println( String s) {
        if (to_system_out) System.out.println(s) ;
    }
    void println( Move m ) {
        println(formatMove(m));
    }

    PrintStream ps = null ;
    boolean to_system_out = false;
}
