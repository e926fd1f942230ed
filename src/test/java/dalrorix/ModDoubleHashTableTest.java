/*
 * Checks how ModDoubleHashTable fills the two slots of a line, using entries that differ only in
 * key and depth.
 */
package dalrorix;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** Size 8 gives four lines of two slots: keys 1, 5 and -3 share line 1. */
class ModDoubleHashTableTest {
    private final ModDoubleHashTable table = new ModDoubleHashTable(null, 8);

    /**
     * The entry is returned so that tests can compare it by identity with assertSame.
     */
    private CacheEntry put(long key, int depth) {
        CacheEntry e = new CacheEntry(key, CacheEntryType.EXACT_VALUE, 0, depth);
        table.put(e);
        return e;
    }

    @Test
    void aDeeperFirstSlotSendsTheNewEntryToTheSecond() {
        // Key 1 at depth 5 goes in first; key 5 at depth 2 is shallower and goes to the second
        // slot.
        CacheEntry deep = put(1, 5), shallow = put(5, 2);
        assertSame(deep, table.get(1));
        assertSame(shallow, table.get(5));

        CacheEntry deeper = put(-3, 6); // a negative key lands on the same line
        assertSame(deeper, table.get(-3));
        // Key -3 at depth 6 outranks key 1 at depth 5, and key 1 is no longer found.
        assertNull(table.get(1));
    }

    @Test
    void clearFirstsKeepsTheSecondSlots() {
        put(1, 5);
        CacheEntry second = put(5, 2);
        // Only the first slots are emptied.
        table.clearFirsts();
        assertNull(table.get(1));
        assertSame(second, table.get(5));
    }
}
