package dalrorix;

/**
 * Hash table with modulus hashing and two entries per hash line.
 * 
 * The first slot of a line is overwritten unless it holds a deeper
 * entry, in which case the new entry goes to the second slot.
 */
class ModDoubleHashTable {
  private CacheEntry[] table;
  private long modulus;
  Stats s;
  
  ModDoubleHashTable(Stats stats, int size) {
    this.s = stats;
    modulus = size;
    table = new CacheEntry[size];
    clear();
  }

  /**
   * Each line has slots pos and pos+1. The second slot is used only when the first holds a
   * strictly deeper entry, and it is overwritten without any depth check.
   */
  public void put(CacheEntry e) {
    int pos = key_to_pos(e.key);
    if (table[pos] != null) {
      if (table[pos].depth > e.depth) {
        pos++;
      }
    }
    table[pos] = e;
  }
  
  /**
   * Java % can be negative, so a negative remainder is shifted up, e.g. modulus 8 and key -3 give
   * -3, then 1, so position 2.
   */
  private int key_to_pos(long key) {
    long o = (key % (modulus/2));
    if (o < 0) {
      return 2*(int)(o + (modulus/2));      
    }
    return 2*(int)(o);
  }
  
  public CacheEntry get(long key) {
    int pos = key_to_pos(key);
    
    if (table[pos] != null && table[pos].key == key) 
      return table[pos];
    pos++;
    if (table[pos] != null && table[pos].key == key)
      return table[pos];
    return null;
  }
  
  public void clear() {
    for (int i = 0; i < modulus; i++) {
      table[i] = null;
    }
  }
  
  /**
   * Empties only the first slots, keeping the second ones.
   */
  public void clearFirsts() {
    for (int i = 0; i < modulus; i += 2) {
      table[i] = null;
    }
  }
  
  public int size() {
    // entries are not counted
    return 0;
  }
}
