/*
 * Counts search work across turns. newTurn bumps the turn and resets the per-turn iteration count.
 * iterate and eval count during the search, and turnOver adds the turn's iterations and
 * dt.elapsed() to the totals.
 */
package dalrorix;

class Stats {
	Dt dt;
	int turn;
	private int tot_iter, iter;
	private int tot_think_ms;
	
	private int evals;

	Stats(Dt dt_r) {
		dt = dt_r;
		turn = 0;
		tot_iter = 0;
		iter = 0;
		tot_think_ms = 0;
		evals = 0;
	}

	void newTurn() { turn++; iter = 0; }
	void turnOver() {
		tot_iter += iter;
		tot_think_ms += dt.elapsed();
	}

	void iterate() { iter++; }
	void eval() { evals++; }
	
	@Override public String toString() {
		return ""
		+ "turn                    " + turn + "\n"
		+ "tot_iter                " + tot_iter + "\n"
		+ "iter                    "
				+ iter + (turn == 0 ? "\n" : ("  (avg " + (tot_iter/turn) + ")\n"))
		+ "tot_think_ms            " + tot_think_ms
				+ (turn == 0 ? "\n" : ("  (avg " + (tot_think_ms/turn) + ")\n"))

		+ "evals                   " + evals + "\n"
		+ ""
		;
	}

}
