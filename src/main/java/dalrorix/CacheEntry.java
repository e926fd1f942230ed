/*
 * Records a keyed result: its bound kind, score, depth and a move, which starts as null.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Move;

class CacheEntry {
    long key ;
    CacheEntryType type;
    int value;
    int depth;
    Move move ;

    CacheEntry(long key, CacheEntryType type, int value, int depth) {
        this.key = key ;
        this.type = type ;
        this.value = value ;
        this.depth = depth ;
        move = null ;
    }
}
