/*
 * Measures wall-clock milliseconds since construction or the last reset, and prints the result
 * like "250ms".
 */
package dalrorix;

class Dt {
    
    Dt() {
        reset();
    }
    
    long elapsed() {
        return System.currentTimeMillis()-started ;
    } ;
    
    void reset() {
        started = System.currentTimeMillis() ;
    }
    
    @Override
    public String toString() {
        return elapsed()+"ms" ;
    }
    
    long started ;
    
}
