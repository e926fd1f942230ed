/*
 * Tests RefutationTable's rows of moves per depth, with the iteration depth set to 5 before each
 * test: newest-first order, how repeated moves are handled, and how turn_change shifts rows.
 */
package dalrorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RefutationTableTest {
    /**
     * Any two distinct legal moves serve; these are the first two at the 9x9 start.
     */
    private final List<Move> moves = new Situation(new Engine(9, 9, 6)).legal();
    private final Move a = moves.get(0), b = moves.get(1);
    private final RefutationTable rt = new RefutationTable(3);

    @BeforeEach
    void atDepthFive() {
        rt.set_idepth(5);
    }

    @Test
    void newestFirstAndRepeatsKeptOrHidden() {
        rt.add(5, a);
        rt.add(5, b);
        // Adding b twice in a row leaves one b in the row.
        rt.add(5, b);
        assertEquals(b, rt.get(5, 0));
        assertEquals(a, rt.get(5, 1));
        // The row holds two moves, so index 2 is empty.
        assertNull(rt.get(5, 2));

        rt.add(5, a); // row a, b, a: the older a is hidden
        assertEquals(a, rt.get(5, 0));
        assertEquals(b, rt.get(5, 1));
        assertNull(rt.get(5, 2));
    }

    @Test
    void turnChangeMovesRowsTwoLevelsUp() {
        rt.add(3, a);
        // After this, the move added at depth 3 is read at depth 5, and depth 3 is empty.
        rt.turn_change();
        assertEquals(a, rt.get(5, 0));
        assertNull(rt.get(3, 0));
    }
}
