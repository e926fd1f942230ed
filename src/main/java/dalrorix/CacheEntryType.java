/*
 * Says whether a cached value is an upper bound, lower bound or exact.
 */
package dalrorix;

enum CacheEntryType { 
	UPPER_BOUND, LOWER_BOUND, EXACT_VALUE  
}
