/*
 * Compares two moves with equals, treating two nulls as equal and a single null as different.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Move;

class Tools {
	static boolean same_Move(Move m1, Move m2) {
		if (m1 == null || m2 == null) {
			if (m1 == null) return m2 == null;
			else return false;
		}
		return m1.equals(m2);	
	}
}
