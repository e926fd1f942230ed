/*
 * Hands out ICTX contexts and reuses released ones from a stack before allocating new ones. Every
 * context, whether new or reused, gets the next id.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.ArrayList;

class CtxFactory {
	private ArrayList<ICTX> rebin = new ArrayList<>(); 
	/**
	 * This is static, so all factories share one counter, and each new factory resets it to zero.
	 */
	private static int sid ;
	CtxFactory() {
		sid = 0 ;
	}

	ICTX createRoot( Situation sit, long board, int depth) {
		return new_ctx(sit,board,depth,null) ;
	}

	ICTX createChild(ICTX parent) {
		// A child gets no situation and a zero board, only the parent link and one less depth; for
		// example, parent depth 3 gives 2.
		return new_ctx(null, 0L, parent.depth-1, parent) ;
	}

	// reuses a released context when one is available
	private ICTX new_ctx(Situation sit, long board, int depth, ICTX parent) {
		ICTX res ;
		if (rebin.isEmpty()) {
			res = new ICTX(sid++, sit,board,depth,parent);
		} else {
			res = rebin.remove(rebin.size()-1) ;
			res.init( sid++, sit,board, depth,parent);
		}
		return res ;
	}

	void release(ICTX ctx) {
		del_ctx(ctx) ;
	}

	private void del_ctx(ICTX ctx) {
		ctx.clean() ;
		rebin.add(ctx) ;
	}
	
	String stats() {
		return "rebin " + rebin.size() ;
	}

}
