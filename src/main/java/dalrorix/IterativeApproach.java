/*
 * Chooses a move for one side of a board game by iterative deepening over MTD(f), which repeatedly
 * calls a negamax alpha-beta search backed by a transposition table, a per-depth refutation table
 * and static move ordering. The caller must call start, which stores the engine and resets
 * refutations, before init, which builds the transposition table from the engine's board size and
 * maximum piece, and then call move once per turn. move keeps a running hash key for the current
 * position in the board field and updates it each turn from the latest entries of the shared
 * MoveHistory. Leaves are scored by eval, a BLUE-relative heuristic of piece worth, square tables,
 * firepower and maximum-piece safety, which is negated when RED is to move.
 */
package dalrorix;

import fi.galtarel.aiarch.Util;
import fi.galtarel.aiarch.game.hierarchy.Board;
import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

class IterativeApproach implements Player  {

  private Engine engine;
  private boolean blue; // true if we are blue

  private Random rnd; 

  private Debug debug;
  private Stats stats;
  
  private CtxFactory ctxf;
  private TranspositionTable tt;
  private ICTX lbo; 

  private ICTX last;

  private RefutationTable rt;
  private MoveHistory mh;
  
  /**
   * Depth of the current iterative-deepening pass; it is also handed to the refutation table at
   * the start of each pass.
   */
  private int idepth;
  /**
   * Hash key of the current position, kept across calls to move; it is built from the situation
   * only on the first call and XOR-updated after that.
   */
  private long board; 

  IterativeApproach(Random rnd, MoveHistory mh) {
    this.rnd = rnd;
    this.mh = mh;

    ctxf = new CtxFactory();
    rt = new RefutationTable(5);
  }
  
  /**
   * This must run before init, because init reads the board size and maximum piece from the engine
   * stored here.
   */
  public void start(Engine engine, Side side) {
    this.engine = engine;
    this.blue = (side == Side.BLUE);
    rt.init();
  }

  public void init(Debug debug, Stats stats) {
    this.debug = debug;
    this.stats = stats;
    
    tt = new TranspositionTable(this.stats, rnd, mh,
        engine.getMaxPiece(),
        engine.getBoardWidth(), engine.getBoardHeight());
    
    remove_moves = new ArrayList<Move>();
  }

  private List<Move> remove_moves;
  
  private void remove_repeat_moves(List<Move> moves) {
    
    if ((mh.look(0) != null && mh.look(0).getType() == MoveType.DESTROY)
        || (mh.look(1) != null && mh.look(1).getType() == MoveType.DESTROY)) {
      remove_moves.clear();
      return;
    }    
    
    if (mh.size() < 6) return;

    
    if (mh.look(1).equals(mh.look(5))
        && mh.look(0).equals(mh.look(4))) {

      if (remove_moves.add(mh.look(3))) {
        debug.println("Repeating move added to list : "
            + mh.look(3));
      }
    }

    for (Move move : remove_moves) {
      if (moves.remove(move)) {
        if (moves.size() > 1) {
          debug.println("Removed repeating move : " + move);
        }
      }
    }
  }
  
  public Move move(Situation sit, int msleft) {
    // very easy time control
    rt.turn_change();

    // With history present, the key is advanced by XORing in hashes of recent history moves; the
    // first turn, with empty history, hashes the situation from scratch through initBoard.
    if (mh.size() > 0) {
      if (mh.size() > 1) {
        board ^= tt.zobristMove(mh.look(1), mh.look(3));
      }
      board ^= tt.zobristMove(mh.look(0), mh.look(2));      
    } else {
      board = tt.initBoard(sit);
    }

    List<Move> moves = sit.legal();
    
    // When the first legal move is a DESTROY it is played without any search; legal() must return
    // a non-empty list here.
    if (moves.get(0).getType() == MoveType.DESTROY) {
      return moves.get(0);
    }
    
    tt.forcedClear();
    debug.println("board     : " + board);
    
    debug.println("situation : " +
        Util.bitsToBase64(sit.encode(null)));
    debug.println("sit eval  : " +
        (sit.getTurn() == Side.BLUE ? eval(sit) : -eval(sit)));
    
    
    ICTX ictx = null;
    int value = 0;
    // Less time allows less depth: msleft 500 passes the 2400 and 900 tests but not the 180 one,
    // giving ldepth 5, while under 60 only depth 3 is searched.
    int ldepth = 7;

    if (msleft < 2400) ldepth = 6;
    if (msleft < 900) ldepth = 5;
    if (msleft < 180) ldepth = 4;
    if (msleft < 60) ldepth = 3;
    
    // value starts at 0, so the first pass always runs; later passes stop once a score of ±10000
    // (a finished game) has been found.
    for (idepth = 3; 
         idepth <= ldepth && value > -10000 && value < 10000; idepth++) {

      rt.set_idepth(idepth);
      int guess = 0;

      // Each pass gets a fresh root context, and the move returned is the one set by the last
      // completed pass.
      ictx = ctxf.createRoot(sit, board, idepth);      

      // sequentially increase depth and store results

      value = iteratemymtdf3(ictx, guess, -10000, 10000);
      debug.println(idepth + ":" + stats.dt.elapsed() + ":" +
          ictx.stringify(value));
    }

    return ictx.move;
  }

  // MTD(f): repeated null-window searches narrowing the bounds until they meet
  private int iteratemymtdf3(
      ICTX ictx, int guess, int lowerBound, int higherBound) {
    // Example from guess 0 with bounds ±10000: γ is 0, so the window is (-1, 0); a return of 5
    // sets lower to 5; γ becomes 6, a return of 5 sets higher to 5, and the loop ends with 5.
    int value, γ;
    int lower = lowerBound,
        higher = higherBound;
    
    value = guess;
    
    do {
      // γ is raised by one when value sits on the lower bound, so each null window (γ-1, γ) tests
      // a new value and the bounds always close in.
      if (value == lower) γ = value + 1;
        else γ = value;
      value = iterate(ictx, γ - 1, γ);
      
      if (value < γ) higher = value;
      else lower = value;
    } while (lower < higher);
    
    return value;
  }

  /**
   * ATTACKs come first, higher target value first; then MOVEs; every other type goes last and
   * counts as equal to the others.
   */
  private static final Comparator<Move> moveSorter = new Comparator<Move>() {
    public int compare(Move m1, Move m2) {
      MoveType mt1 = m1.getType(), mt2 = m2.getType();

      if (mt1 == MoveType.ATTACK) {
        if (mt2 == MoveType.ATTACK) {
          return m2.getTarget().getValue() - m1.getTarget().getValue();
        } else
          return -1;
      } else if (mt2 == MoveType.ATTACK) return 1;
      else if (mt1 == MoveType.MOVE) {
        if (mt2 == MoveType.MOVE) {
          // md is the change in x+y. BLUE treats an increase as forward and RED a decrease, and
          // forward moves sort first; for example BLUE going from (2,3) to (3,3) has md 1.
          int md1 = (m1.getTo().getX() + m1.getTo().getY())
              - (m1.getFrom().getX() + m1.getFrom().getY());
          int md2 = (m2.getTo().getX() + m2.getTo().getY())
              - (m2.getFrom().getX() + m2.getFrom().getY());

          boolean f1, f2;

          if (m1.getPiece().getSide() == Side.BLUE) {
            f1 = md1 > 0;
            f2 = md2 > 0;
          } else {
            f1 = md1 < 0;
            f2 = md2 < 0;
          }

          if (f1 == true && f2 == false) return -1;
          if (f2 == true && f1 == false) return 1;

          // Next come destinations whose x+y lies farther from 8, because a positive mc2 - mc1
          // puts m2 ahead; a move to (1,1) has mc 6 and sorts before one to (4,4), whose mc is 0.
          int mc1 = 8 - m1.getTo().getX() - m1.getTo().getY();
          mc1 = mc1 < 0 ? -mc1 : mc1;

          int mc2 = 8 - m2.getTo().getX() - m2.getTo().getY();
          mc2 = mc2 < 0 ? -mc2 : mc2;

          if (mc2 - mc1 != 0) return mc2 - mc1;

          // The same preference is then applied to the origin square.
          int mcp1 = 8 - m1.getFrom().getX() - m1.getFrom().getY();
          int mcp2 = 8 - m2.getFrom().getX() - m2.getFrom().getY();
          mcp1 = mcp1 < 0 ? -mcp1 : mcp1;
          mcp2 = mcp2 < 0 ? -mcp2 : mcp2;

          if (mcp2 - mcp1 != 0) return mcp2 - mcp1;

          // Remaining ties go to the smaller md for BLUE and the larger md for RED, then to the
          // smaller |x - y| at the destination, then to the lower piece value.
          if (md1 - md2 != 0) {
            if (m1.getPiece().getSide() == Side.BLUE)
              return md1 - md2;
            else
              return md2 - md1;
          }   

          int mx1 = m1.getTo().getX() - m1.getTo().getY();
          int mx2 = m2.getTo().getX() - m2.getTo().getY();
          mx1 = mx1 < 0 ? -mx1 : mx1;
          mx2 = mx2 < 0 ? -mx2 : mx2;

          if (mx1 != mx2) return mx1 - mx2;

          if (m1.getPiece().getValue() - m2.getPiece().getValue() != 0)
            return m1.getPiece().getValue() - m2.getPiece().getValue();

          return 0;
        } else return -1;
      }

      return mt2 == MoveType.MOVE ? 1 : 0;
    }
  };

  /**
   * Each entry equal to move is shifted to the front. A move that is not in the list is not added,
   * so a remembered move that is illegal in this position is never searched.
   */
  void make_first(List<Move> moves, Move move) {
    for (int i = 0; i < moves.size(); i++) {
      if (moves.get(i).equals(move)) { 
        moves.remove(i);
        moves.add(0, move);
      }
    }
  }

  /**
   * The static sort runs first. Refutations for this depth are then promoted from the last index
   * down, so index 0 ends frontmost, and tt_move goes last so it ends ahead of them all. A
   * refutation equal to tt_move is not promoted twice.
   */
  void sort_moves(List<Move> moves, Move tt_move, int depth) {
    Collections.sort(moves, moveSorter);
    for (int i = rt.moves() - 1; i >= 0; i--) {
      Move m = rt.get(depth, i);
      if (m != null && !Tools.same_Move(m, tt_move)) {
        make_first(moves, m);
      }  
    }
    if (tt_move != null) make_first(moves, tt_move);
  }

  private final static int gen_pos_coef  =  2;

  /**
   * eval is BLUE-relative, so RED to move negates it. The score is stored as an upper bound below
   * alpha, as exact inside the window and as a lower bound above beta.
   */
  private int iterate_reteval(ICTX ictx, int alpha, int beta) {
    // leaf reached or end of game
    int ret;
    if (ictx.sit.getTurn() == Side.BLUE) {
      ret = eval(ictx.sit);
    } else {
      ret = -eval(ictx.sit);
    }

    if (ret < alpha) {
      tt.put(ictx, CacheEntryType.UPPER_BOUND, ret, ictx.move);      
    } else if (ret >= alpha && ret <= beta) {
      tt.put(ictx, CacheEntryType.EXACT_VALUE, ret, ictx.move);
    } else {
      tt.put(ictx, CacheEntryType.LOWER_BOUND, ret, ictx.move);
    }

    return ret;      
  }
  /**
   * Only a finished game stops the search before the depth checks.
   */
  private boolean should_cutoff_early(ICTX ictx, boolean extended_search) {
    if (ictx.sit.isFinished() == true) return true;
    return false;
  }

  /**
   * Cuts only at depth 0 or below, and never at depth 1 or below when the previous move was an
   * ATTACK, so positions right after an attack get expanded.
   */
  private boolean should_cutoff(ICTX ictx) {
    if (ictx.depth <= 1 && ictx.sit.getPreviousMove() != null
        && ictx.sit.getPreviousMove().getType() == MoveType.ATTACK) return false;
    if (ictx.depth <= 0) return true;
    return false;
  }
  
  /**
   * Entry point used by MTD(f): extended search is on and there is no preferred first move.
   */
  private int iterate(ICTX ictx, int alpha, int beta) {
    return iterate(ictx, alpha, beta, true, null);
  }
  
  /**
   * Negamax, fail-soft search that returns a score for the side to move and leaves the best move
   * found in ictx.move, which the root relies on to produce the move to play.
   */
  private int iterate(ICTX ictx, int alpha, int beta, boolean extended_search, Move branch_move) {

    stats.iterate();

    List<Move> moves;

    // transposition lookup
    CacheEntry re = tt.get(ictx);

    // A stored result is used only if it was searched at least as deep. Exact values return at
    // once; bounds either cut off or narrow the window. ictx.move is taken from the entry, so a
    // cache hit at the root still yields a move.
    if (re != null && re.depth >= ictx.depth) {
      if (re.type == CacheEntryType.EXACT_VALUE) {
        ictx.move = re.move;
        return re.value;
      }
      if (re.type == CacheEntryType.LOWER_BOUND) {                
        if (re.value >= beta) {
          ictx.move = re.move;
          return re.value;
        }
        if (alpha < re.value)
          alpha = re.value;
      } else if (re.type == CacheEntryType.UPPER_BOUND) {
        if (re.value <= alpha) {
          ictx.move = re.move;
          return re.value;
        }
        if (beta > re.value)
          beta = re.value;
      }

      if (alpha > beta) {
        ictx.move = re.move;
        return re.value;
      }
    }


    if (should_cutoff_early(ictx, extended_search) == true)  {
      return iterate_reteval(ictx, alpha, beta);
    }

    // normal depth reached
    if (ictx.depth <= 1 && !ictx.sit.mustFinishAttack()) {
      // Depth-limit leaves are considered only when the position does not require an attack to be
      // finished.
      if (should_cutoff(ictx) == true) {
        return iterate_reteval(ictx, alpha, beta);
      }
    }

    moves = ictx.sit.legal();

    // branch_move is the best reply found under the previous sibling, and it is tried first here.
    sort_moves(moves, branch_move, ictx.depth);

    int val;
    Move branch_last = null;

    ictx.move = null;
    // One child context is reused for every move through reset and handed back to the factory
    // after the loop; zobristUpdate derives its key from the parent's key.
    ICTX cictx = ctxf.createChild(ictx);
    // alpha is raised inside the loop, so its original value is kept to classify the stored bound.
    int alpha_orig = alpha;
    int maxv = -20000;

    for (Move m : moves) {
      cictx.reset(ictx.sit.copyApply(m));

      tt.zobristUpdate(cictx, ictx.board);

      // The child is searched with the negated and swapped window, and its score is negated back.
      // extended_search stays on only along chains of MOVE moves.
      val = -iterate(cictx, -beta, -alpha, extended_search && 
          (m.getType() == MoveType.MOVE),
          branch_last);
      // The child's best move becomes the first move tried for the next sibling.
      branch_last = cictx.move;

      if (val > maxv) {
        maxv = val;
        ictx.move = m;
      }

      if (maxv > alpha) {
        alpha = maxv;
        ictx.move = m;
      }
      // Beta cutoff: the refuting move is recorded for this depth, so sort_moves promotes it in
      // other nodes at the same depth.
      if (maxv >= beta) {
        rt.add(ictx.depth, m);
        ictx.move = m;
        break;
      }
    }

    // The result is classified against the original alpha: at or below it, the true value may be
    // lower (upper bound); at or above beta, it may be higher (lower bound).
    if (maxv <= alpha_orig) 
      tt.put(ictx, CacheEntryType.UPPER_BOUND, maxv, ictx.move);
    else if (maxv > alpha_orig && maxv < beta)
      tt.put(ictx, CacheEntryType.EXACT_VALUE, maxv, ictx.move);
    else 
      tt.put(ictx, CacheEntryType.LOWER_BOUND, maxv, ictx.move);
    ctxf.release(cictx);
    return maxv;
  }




  /**
   * Row-major index. Both square tables hold 81 entries in rows of nine.
   */
  private int pos_to_idx(int x, int y) { return x + y * engine.getBoardWidth(); }
  private int get_pos_coef(int x, int y) { return pos_coefs[pos_to_idx(x, y)]; }
 

  private static final int[] pos_coefs = new int[] {
    0, 0, 0, 0, 0, 1, 1, 0, 0, 
    0, 0, 0, 0, 1, 4, 1, 0, 0, 
    0, 0, 0, 1, 4, 2, 1, 1, 1, 
    0, 0, 1, 4, 2, 1, 2, 4, 1, 
    0, 1, 4, 2, 1, 2, 4, 1, 0, 
    1, 4, 2, 1, 2, 4, 1, 0, 0, 
    1, 1, 1, 2, 4, 1, 0, 0, 0, 
    0, 0, 1, 4, 1, 0, 0, 0, 0, 
    0, 0, 1, 1, 0, 0, 0, 0, 0};

  /**
   * Firepower is scaled by 17 on an unblocked square and by 15 on a blocked one; exhausted does
   * not change the result.
   */
  private int get_fp_coef(boolean blocked, boolean exhausted) {
    if (!blocked) return 17;
    return 15;
  }

  private int get_fp_pos_coef(int x, int y) { return fp_coefs[pos_to_idx(x, y)]; }

  private static final int[] fp_coefs = new int[] {
    0, 0, 0, 0, 0, 0, 1, 1, 1,
    0, 0, 0, 0, 0, 1, 1, 1, 1,
    0, 0, 0, 0, 1, 1, 1, 1, 1,
    0, 0, 0, 1, 1, 1, 1, 1, 0,
    0, 0, 1, 1, 1, 1, 1, 0, 0,
    0, 1, 1, 1, 1, 1, 0, 0, 0,
    1, 1, 1, 1, 1, 0, 0, 0, 0,
    1, 1, 1, 1, 0, 0, 0, 0, 0,
    1, 1, 1, 0, 0, 0, 0, 0, 0};

  private static final int gen_mp_home_distance_coef = -20;
  private static final int gen_mp_surround_coef = 40;

  /**
   * Piece worth depends on rank and on stats.turn, and the maximum piece scores 10000. For
   * example, rank 3 is worth 290 before turn 20, 300 from turn 20 to 40, and 400 after turn 40.
   * Ranks outside 1 to 5 that are below the maximum score 0.
   */
  private int get_piece_value(int val, int maxp) {
    if (val >= maxp) return 10000;

    if (stats.turn < 20) {
      switch (val) {
      case  1: return 90  ;
      case  2: return  190;
      case  3: return  290;
      case  4: return  400;
      case  5: return  500;
      }
    }

    if (stats.turn > 40) {
      switch (val) {
      case  1: return 100  ;
      case  2: return  200;
      case  3: return  400;
      case  4: return  500;
      case  5: return  600;
      }
    }

    switch (val) {
    case  1: return 100  ;
    case  2: return  200;
    case  3: return  300;
    case  4: return  400;
    case  5: return  500;
    }

    return 0;
  }

  private int get_fp_forward_coef(Board board, Side side, int x, int y) {
    int oh1, oh2;

    oh1 = side == Side.BLUE ? 1 : -1;
    oh2 = side == Side.BLUE ? 1 : -1;

    int cnt = 0;

    if (null == (safe_board_get(board, x + oh1, y))) cnt++;
    if (null == (safe_board_get(board, x, y + oh2))) cnt++;

    switch (cnt) {
    case 0: return 1;
    case 1: return 1;
    case 2: return 1;
    }

    return 1;
  }

  /**
   * Off-board coordinates give null, so callers treat those squares like empty ones.
   */
  private Piece safe_board_get(Board board, int x, int y) {
    if (x < 0 || x >= engine.getBoardWidth()) return null;
    if (y < 0 || y >= engine.getBoardHeight()) return null;
    return board.get(x, y);
  }

  /**
   * Returns 0 only when all four orthogonal neighbours are pieces of side; any square on the edge
   * gives 1.
   */
  private int get_fp_activity_coef(Board board, Side side, int x, int y) {
    Piece p;
    if ((p = safe_board_get(board, x + 1, y)) != null && p.getSide() == side) {
      if ((p = safe_board_get(board, x - 1, y)) != null && p.getSide() == side) {
        if ((p = safe_board_get(board, x, y + 1)) != null && p.getSide() == side) {
          if ((p = safe_board_get(board, x, y - 1)) != null && p.getSide() == side)
            return 0;
          else return 1;
        } else return 1;
      } else return 1;
    } else {
      return 1;
    }
  }

  private int get_fp_value_coef(int val) {
    switch (val) {
    case 1: return 1;
    case 2: return 1;
    case 3: return 1;
    case 4: return 1;
    case 5: return 1;
    case 6: return 1;
    case 7: return 1;
    case 8: return 1;
    case 9: return 1;
    case 10: return 1;
    case 11: return 1;
    }
    return 1;
  }

  /**
   * After turn 20 every rank gets 100. Before that, ranks 1 and 2 get a bonus, rank 6 is cut to 60
   * and ranks above 6 get 1.
   */
  private int get_fp_attacker_coef(int val) {

    if (stats.turn > 20) return 100;

    switch (val) {
    case 1: return 110;
    case 2: return 105;
    case 3: return 100;
    case 4: return 100;
    case 5: return 100;
    case 6: return  60;
    }

    return 1;
  }

  /**
   * BLUE measures from (0,0) and RED from the opposite corner; on a 9 by 9 board RED at (8,8)
   * gives 16 - 16 = 0.
   */
  private int get_distance_from_home_corner(Side side, int x, int y) {
    if (side == Side.BLUE) return x+y;
    else return (engine.getBoardWidth() + engine.getBoardHeight() - 2) - x - y;
  }

  /**
   * Rewards a maximum piece that is near its home corner (-20 per step) and hemmed in (+40 per
   * occupied or off-board neighbour). For example, BLUE at (1,0) with (0,0) occupied and (2,0) and
   * (1,1) empty gives -20 + 2*40 = 60.
   */
  private int get_max_piece_specials(Board b, Side s, int x, int y) {
    int ret = 0;

    ret += gen_mp_home_distance_coef * 
      get_distance_from_home_corner(s, x, y);

    int sc = 0;
    int tx ,  ty ;

    tx = x; ty = y - 1;
    if (ty < 0 || ty >= engine.getBoardHeight() || null !=  b.get(tx, ty))
      sc++;

    tx = x; ty = y + 1;
    if (ty < 0 || ty >= engine.getBoardHeight() || null !=  b.get(tx, ty))
      sc++;

    tx = x - 1; ty = y;
    if (tx < 0 || tx >= engine.getBoardWidth() || null !=  b.get(tx, ty))
      sc++;

    tx = x + 1; ty = y;
    if (tx < 0 || tx >= engine.getBoardWidth() || null !=  b.get(tx, ty))
      sc++;

    ret += sc * gen_mp_surround_coef;

    return ret;
  }

  /**
   * Scores from BLUE's side: ±10000 for a finished game with a winner, 0 for one without.
   * Otherwise it sums per-piece terms signed by owner and then scales the total by material.
   */
  private int eval(Situation sit) {
    stats.eval();
    
    if (sit.isFinished()) {
      if (sit.getWinner() == Side.BLUE) {
        return 10000;
      } else if (sit.getWinner() == Side.RED) {
        return -10000;
      } else {
        return 0;
      }
    }

    int val = 0;
    
    int blueA = 0;
    int redA = 0;
    int material = 0;

    Board b = sit.getBoard();

    for (Board.Square s : b.pieces(null)) {
      Piece p = s.getPiece();
      if (p == null) continue;

      Side side = p.getSide();
      int value = p.getValue();

      int who = (side == Side.BLUE) ? 1 : -1;

      int x = s.getX();
      int y = s.getY();

      int maxp = engine.getMaxPiece();

      // material is the signed sum of raw ranks and is used only in the final scaling.
      material += who * value;

      val += who * get_piece_value(value, maxp);
      val += who * gen_pos_coef * get_pos_coef(x, y);

      // fp_coefs holds only 0 and 1, so firepower counts only on squares marked 1.
      int firepower = b.firepower(Side.BLUE, x, y) * get_fp_pos_coef(x, y);

      if (firepower * get_fp_activity_coef(b, side, x, y) >= 4) 
        blueA++;
      else if (firepower * get_fp_activity_coef(b, side, x, y) <= -4) 
        redA++;

      // Integer division by 100, e.g. firepower 2, unblocked 17 and attacker 100 give 34.
      val += firepower 
        * get_fp_coef(sit.isBlocked(x, y), sit.isExhausted(x, y))
        * get_fp_attacker_coef(value)
        * 1
        / 100;

      if (value == maxp) {
        val += who * get_max_piece_specials(b, side, x, y);
      }
    }

    // scale the evaluation by the material balance
    if (val >= -1500 && val <= 1500) {
      // If |val| is at most 500 it is unchanged; from 500 to 1000 it is reduced by
      // val*material/15000, from 1000 to 1500 by /10000, and beyond that by /8000.
      if (val >= -1000 && val <= 1000) {
        if (val < -500 || val > 500) {
          return val - ((val * material) / 15000);
        }
        return val;
      }
      return val - ((val * material) / 10000);
    } else {
      // Integer division: for example, val 2000 with material 8 gives 2000 - 16000/8000 = 1998.
      return val - ((val * material) / 8000);
    }
  }

}
