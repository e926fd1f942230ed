/*
 * Builds Zobrist hashes of positions and caches search results under them. The constructor draws
 * random keys for each piece value, side and square, plus attack-from, attack-to and side-to-move
 * keys. initBoard hashes a whole position, and zobristUpdate derives a child hash from its
 * parent's by XOR with the last move's keys, undoing markers left by the move before it. Lookups
 * use board hash XOR z_turn, so clear swaps z_turn to hide old entries without touching the table.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Board;
import fi.galtarel.aiarch.game.hierarchy.Coord;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;
import fi.galtarel.aiarch.game.hierarchy.Piece;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

class TranspositionTable {
	/**
	 * z_side is flipped in by every move and by a red-to-move position; z_turn only enters lookup
	 * keys.
	 */
	private long z_turn, z_initial, z_side;
	private long z_pieces[][][], z_attacks[][][];
	private int mp, bs, bw;

	private Stats s;
	private Random rnd;
	private MoveHistory mh;
	private ModDoubleHashTable table;

	TranspositionTable(Stats s_r, Random rnd_r, MoveHistory mh_r,
			int max_piece, int w, int h) {

		s = s_r;
		rnd = rnd_r;
		mh = mh_r;
		mp = max_piece;
		bs = w*h;
		bw = w;

		z_turn = rnd.nextLong();
		z_initial = rnd.nextLong();
		z_side = rnd.nextLong();
		// Through z_pv, piece values 0 to max_piece map to indices 1 to max_piece + 1.
		z_pieces = new long[2 + max_piece][2][bs];
		z_attacks = new long[2][2][bs];

		for (int pos = 0; pos < bs; pos++) {
			for (int pv = 0; pv < 2 + max_piece; pv++) {
				z_pieces[pv][0][pos] = rnd.nextLong();
				z_pieces[pv][1][pos] = rnd.nextLong();
			}

			z_attacks[0][0][pos] = rnd.nextLong();
			z_attacks[0][1][pos] = rnd.nextLong();
			z_attacks[1][0][pos] = rnd.nextLong();
			z_attacks[1][1][pos] = rnd.nextLong();
		}
		// The table is created with 1 << 19, which is 524288.
		table = new ModDoubleHashTable(s, 1 << 19);
	}

	/* Piece keys are indexed by piece value + 1;
	 * index 0 holds the exhaust keys and index 1 the block keys.
	 */
	private long z_piece(int pv, int side, int pos) {
		return z_pieces[pv][side][pos];
	}
	private long z_attack(int isto, int side, int pos) {
		return z_attacks[isto][side][pos];
	}
	private long z_exhaust(int side, int pos) {
		return z_pieces[0][side][pos];
	}
	private long z_block(int side, int pos) {
		return z_pieces[1][side][pos];
	}

	private int z_pv(Piece p) {
		return 1 + p.getValue();
	}
	private int z_pos(Coord c) {
		return z_pos(c.getX(), c.getY());
	}
	private int z_pos(int x, int y) {
		// Row-major index; with bw 9, (2,3) gives 2 + 9 * 3 = 29.
		return x + bw * y;
	}
	private int z_side(Side s) {
		// Blue uses key column 0, and any other side uses column 1.
		return s == Side.BLUE ? 0 : 1;
	}

	private long zobristExhaust(Side s, Coord c) {
		return z_exhaust(z_side(s), z_pos(c));
	}

	private long zobristBlock(Side s, Coord c) {
		return z_block(z_side(s), z_pos(c));
	}

	private long zobristPiece(Piece p, Coord c) {
		return z_piece(z_pv(p), z_side(p.getSide()), z_pos(c));
	}

	private long zobristPiece(Piece p, int x, int y) {
		return z_piece(z_pv(p), z_side(p.getSide()), z_pos(x, y));
	}

	/**
	 * Uses key set 0 for the origin and set 1 for the target, so an attack from A to B hashes
	 * differently from one from B to A.
	 */
	private long zobristAttack(Side s, Coord from, Coord to) {
		return
			z_attack(0, z_side(s), z_pos(from)) ^
			z_attack(1, z_side(s), z_pos(to));
	}

	public long zobristMove(ICTX ictx) {
		Move a = ictx.sit.getPreviousMove();
		Move b = null;
		// b is the move two plies before a, taken from the grandparent node, or from mh with
		// look(1) or look(2) when the node has no grandparent or parent.
		if (ictx.parent != null) {
			b = ictx.parent.parent != null ?
				ictx.parent.parent.sit.getPreviousMove() : mh.look(1);
		} else b = mh.look(2);

		return zobristMove(a, b);
	}

	public long zobristMove(Move move_curr, Move move_prev) {
		long r = 0;

		// undo the exhaust / attack markers left by the previous move
		if (move_prev != null) {
			// XORing a key a second time cancels it. After an ATTACK that is followed by a
			// DESTROY, the attack and block keys are not removed here.
			if (move_prev.getType() == MoveType.DESTROY) {
				r ^= zobristExhaust(move_prev.getPlayer(),
						move_prev.getFrom());
			} else if (move_prev.getType() == MoveType.ATTACK
					&& move_curr.getType() != MoveType.DESTROY) {
				r ^= zobristAttack(move_prev.getPlayer(),
						move_prev.getFrom(), move_prev.getTo()) ^
					zobristBlock(move_prev.getTarget().getSide(),
							move_prev.getTo());
			}
		}
		
		// A plain move swaps the piece's key from origin to destination and flips the side to
		// move.
		if (move_curr.getType() == MoveType.MOVE) {
		       	return r ^
				z_side ^ 
				zobristPiece(move_curr.getPiece(), move_curr.getFrom()) ^
				zobristPiece(move_curr.getPiece(), move_curr.getTo());
		} 
		else if (move_curr.getType() == MoveType.DESTROY) {
		       	// A destroy removes the target's piece key and adds attack, exhaust and block
		       	// markers.
		       	return r ^
				z_side ^
				zobristPiece(move_curr.getTarget(), move_curr.getTo()) ^
				zobristAttack(move_curr.getPlayer(), move_curr.getFrom(),
						move_curr.getTo()) ^
				zobristExhaust(move_curr.getPlayer(), move_curr.getFrom()) ^
				zobristBlock(move_curr.getTarget().getSide(), move_curr.getTo());
		}
		else if (move_curr.getType() == MoveType.ATTACK) {
		       	return r ^
				z_side ^
				zobristAttack(move_curr.getPlayer(), move_curr.getFrom(),
						move_curr.getTo()) ^
				zobristBlock(move_curr.getTarget().getSide(), move_curr.getTo());
		}
		else return r ^ z_side;
	}

	void zobristUpdate(ICTX ictx, long board_hash) {
		// board_hash must be the parent position's hash; the child's hash is stored in ictx.board.
		ictx.board = board_hash ^ zobristMove(ictx);
	}

	long initBoard(Situation sit) {
		// A fresh z_initial is drawn on each call, so two calls on the same position give
		// different hashes.
		z_initial = rnd.nextLong();
		long ret = z_initial;

		for (Board.Square q : sit.getBoard().pieces(null)) {
			if (q.getPiece() != null) {
				ret ^= zobristPiece(q.getPiece(), q.getX(), q.getY());
			}
		}
		
		// Red to move carries z_side, which matches the flip that each move applies.
		if (sit.getTurn() == Side.RED) {
			ret ^= z_side;
		}
		return ret;
	}

	CacheEntry get(ICTX ictx) {
		return table.get(ictx.board ^ z_turn);
	}

	void put(ICTX ictx, CacheEntryType cet, int score) {
		put(ictx, cet, score, null);	
	}
	void put(ICTX ictx, CacheEntryType cet, int score, Move m) {
		long hash = ictx.board ^ z_turn;
		// The entry records the lookup key and the node's depth along with the score.
		CacheEntry ce = new CacheEntry(hash, cet, score, ictx.depth);
		ce.move = m;
		table.put(ce);
	}

	int size() { return table.size(); }

	void clear() {
		/* a new turn key makes all existing entries unreachable */
		z_turn = rnd.nextLong();
	}

	void forcedClear() {
		// The table is cleared through clearFirsts, whereas clear only changes the key.
		table.clearFirsts();
	}
}
