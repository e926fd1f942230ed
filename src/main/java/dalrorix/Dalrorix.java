/*
 * Chooses a move each turn by trying the opening book, then the iterative search, then a random
 * legal move, and takes the first that is not null. The opponent's previous move and the chosen
 * move both go into a move history, which the search also holds. start must run before move,
 * because it passes the engine and side to the book and the search and gives the search its debug
 * and stats objects.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.List;
import java.util.Random;

public class Dalrorix implements Player {
    public Dalrorix( Random rnd ) {
        this.rnd = rnd ;
        // The no-argument Debug is silent, so every d.println call here prints nothing.
        d = new Debug() ;
        dt = new Dt() ;                 // delta timer = dt
        s = new Stats(dt) ;             // stats
        ob = new OpeningBook(this.rnd) ;             // opening book            
        mh = new MoveHistory() ;
        ia = new IterativeApproach(this.rnd, mh) ;
    }

    public void start(Engine engine, Side side) {
        this.side = side ;
        this.engine = engine ;
        
        ob.start(engine, side);
        ia.start(engine,side); ia.init(d,s) ;
        
        d.println("" + engine.getBoardWidth()+"x"+engine.getBoardHeight() + " up to " + engine.getMaxPiece() ) ;
    }

    public Move randomMove(Situation s) {
        List<Move> legal = s.legal();

        // With no legal moves, a pass is returned instead of indexing an empty list.
        if (legal.size()==0) {
            return s.makePass() ;
        }
        
        Move m = legal.get(rnd.nextInt(legal.size())) ;
        d.println(m);
        return m ;
    }

    private void startThinkin() {
        this.dt.reset() ;
        this.s.newTurn() ;
    }
    private void turnOver() {
        s.turnOver();
    }
    
    public Move move(Situation s, int timeLimit) {
        startThinkin() ;
        
        // This add happens before the null check, so a null previous move is recorded as well.
        mh.add(s.getPreviousMove()); // previous move history tracker
        if (s.getPreviousMove()!=null) d.println("enemy move : " + Debug.formatMove(s.getPreviousMove())) ;
        
        Move m = null ;
        String who = "Nobody" ;
        
        // m is null at this point, so the book is always asked first; each later source runs only
        // if the earlier ones gave nothing.
        if (m==null) {
            m= ob.move(s, timeLimit) ;            
            who = "OB" ;
        }
        
        if (m==null) {
            m= ia.move(s, timeLimit);
            who = "IA" ;
        }
        
        if (m==null) {
            m = this.randomMove(s) ;
            who = "RND" ;
        }
        
        turnOver() ;
        d.println( getClass().getPackage().getName()+"."+who+" : " + Debug.formatMove(m)) ;
        d.println( this.s.toString()) ;
        
        mh.add(m); // own move history tracker
        
        return m ;
    }        
    
    
    private Side side;
	private Engine engine;
	private Dt dt ; // delta timing
	private Debug d ; // debugs
	private Stats s;
	private OpeningBook ob ;
	private IterativeApproach ia ;
	
	private MoveHistory mh ;
        
    private java.util.Random rnd ;
}
