/*
 * Holds one search node: its situation, board, remaining depth, chosen move, parent link and id.
 * init sets every field, so a pooled instance looks new after it; clean only drops the move,
 * situation and parent references.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Situation;

class ICTX {
    ICTX( int id, Situation sit, long board, int depth, ICTX parent) {
        init( id, sit, board,depth,parent) ;
    }

    void init( int id, Situation sit, long board, int depth, ICTX parent) {
        this.id = id ;
        this.sit = sit;
        this.board = board; 
        this.depth = depth;
        this.parent = parent;
        this.move = null ;
    }

    /**
     * The id, board, depth and parent are kept here.
     */
    void reset(Situation s) {
       this.sit = s ;
       this.move = null ;
    }        

    void clean() {
        this.move = null ;
        this.sit = null ;
        this.parent = null ;
    }
    
    /**
     * For example, value 5 with no move at depth 2 gives "5 'N/A' d2".
     */
    String stringify(int value) {
        return String.format("%d '%s' d%d",
                             value, 
                             this.move!=null ? Debug.formatMove(move) : "N/A",
                             this.depth 
                             ) ;
    }

    int id;
    long board ;
    Situation sit ;
    int depth ;
    Move move ;
    ICTX parent ;
}
