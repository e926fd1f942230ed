/*
 * Keeps, for each search depth, a short list of moves recorded there, newest first, in one flat
 * array of rt_size blocks of rt_moves slots. The block for a depth is found from idepth - depth,
 * so set_idepth must come before add or get in a search. turn_change slides every block two levels
 * along for the next turn.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Move;

class RefutationTable {
	private int idepth;
	private Move[] rt_table;
	private int rt_moves, rt_size, rt_cap;

	RefutationTable(int moves) {
		this(moves, 16);
	}
	RefutationTable(int moves, int size) {
		rt_moves = moves;
		rt_size = size;
		rt_cap = rt_moves * rt_size;
		rt_table = new Move[rt_cap];
	}

	void set_idepth(int d) {
		idepth = d;
	}

	void init() {
		rt_table = new Move[rt_cap];
	}
	
	void add(int depth, Move move) {
		if (move == null || depth >= rt_size) return;
		// Block start is (idepth - depth) * rt_moves; for example, idepth 5, depth 3 and rt_moves
		// 2 give slot 4.
		int start = (idepth - depth) * rt_moves;
		if (Tools.same_Move(rt_table[start], move)) return;
		// Shifts the block one slot right, dropping its last move, so the new move lands first; a
		// move already first is not stored twice.
		for (int i = rt_moves - 1; i > 0; i--) {
			rt_table[i + start] = rt_table[i + start - 1];
		}
		rt_table[start] = move;
	}

	int moves() { return rt_moves; }

	Move get(int depth, int index) {
		if (index < 0 || index >= rt_moves) {
			return null;
		}
		if (depth >= rt_size) return null;
		int start = (idepth - depth) * rt_moves;
		// A slot whose move also sits in an earlier slot of the same block yields null, so repeats
		// are not handed out twice.
		for (int i = index - 1; i >= 0; i--) {
			if (Tools.same_Move(rt_table[start+i], rt_table[start+index])) return null;
		}
		return rt_table[start+index];
	}

	void turn_change() {
		/* shift entries two tree levels upwards for the next turn */
		for (int i = rt_moves * 2; i < rt_cap; i++) {
			rt_table[i-rt_moves*2] = rt_table[i];
		}
	}

}
