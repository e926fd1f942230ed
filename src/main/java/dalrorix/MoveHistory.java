/*
 * Records moves newest first, so look(0) is the latest move and look(k) the one k moves earlier,
 * with null beyond the end. It also counts moves since the latest DESTROY, and null moves are
 * ignored.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.MoveType;

import java.util.ArrayList;
import java.util.List;

class MoveHistory {
  private List<Move> history;
  private int non_destroy_count;
  
  MoveHistory() {
    history = new ArrayList<Move>();
    non_destroy_count = 0;
  } 
  
  void add(Move m) {
    if (m == null) return;
    history.add(0, m);
    if (m.getType() == MoveType.DESTROY) 
      non_destroy_count = 0;
    else
      non_destroy_count++;
  }
  
  Move look(int off) {
    try {
      return history.get(off);
    } catch (IndexOutOfBoundsException e) {}
    return null;
  }

  int nonDestroyCount() {
    return non_destroy_count;
  }

  int size() {
    return history.size();
  }
}
