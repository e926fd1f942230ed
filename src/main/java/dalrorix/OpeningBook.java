/*
 * Plays fixed opening lines from two small tables of {from_x, from_y, to_x, to_y} rows, then hands
 * control back by returning null. start picks a line. Blue gets a random non-zero line, but only
 * on a 9 x 9 board with max piece 6. Red is left at -1 until its first call, when it picks a line
 * from blue's last move. Each move call reads the row at index moves, checks it with canMove,
 * plays it and advances. Setting chosen to 0 turns the book off until start runs again.
 */
package dalrorix;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

class OpeningBook implements Player {
	private static final int[][][] blue_book = {
		{{-1, -1, -1, -1}},
		{{1,4,1,6}, {1,3,1,5},{1,2,1,4},{-1,-1,-1,-1}},
		{{4,1,6,1}, {3,1,5,1},{2,1,4,1},{-1,-1,-1,-1}},
	};

	/**
	 * Red rows are written from blue's corner and reflected through the centre in red_move before
	 * use.
	 */
	private static final int[][][] red_book = {
		{{-1, -1, -1, -1}},
		{{1,4,2,4}, {1,3,1,5},{1,2,1,4},{-1,-1,-1,-1}},
		{{4,1,4,2}, {3,1,5,1},{2,1,4,1},{-1,-1,-1,-1}},
	};

	private int moves;
	private int chosen;
	private Random rnd; 
	private Engine engine;
	private Side side;


	OpeningBook(Random rnd_r) {
		rnd = rnd_r;
	}

	public void start(Engine engine_r, Side s) {
		engine = engine_r;
		side = s;
		chosen = -1;
	
		if (side == Side.BLUE) {
			if (engine.getBoardWidth() == 9 &&
					engine.getBoardHeight() == 9 && engine.getMaxPiece() == 6) {
				chosen = 1 + rnd.nextInt(blue_book.length-1);
			} else {
				chosen = 0;
			}
		}

		moves = 0;
	}

	public Move blue_move(Situation sit, int turn) {
		if (chosen <= 0) {
			return null;
		}

		if (blue_book[chosen][moves][0] == -1) {
			chosen = 0;
			return null;
		} else {
			int from_x = blue_book[chosen][moves][0];
			int from_y = blue_book[chosen][moves][1];
			int to_x = blue_book[chosen][moves][2];
			int to_y = blue_book[chosen][moves][3];

			// If the board refuses the row, the book is switched off for the rest of the game and
			// null is returned.
			if (!sit.canMove(from_x, from_y, to_x, to_y)) {
				chosen = 0;
				return null;
			}

			Move m = sit.makeMove(from_x, from_y, to_x, to_y);
			moves++;

			// Looking ahead to the terminator here means the next call stops at the chosen <= 0
			// check and never reads past the row.
			if (blue_book[chosen][moves][0] < 0) {
				chosen = 0;
			}

			return m;
		}
	
	}

	public Move move(Situation sit, int turn) {
		if (side == Side.BLUE) {
			return blue_move(sit, turn);
		} else return red_move(sit, turn);
	}

	public Move red_move(Situation sit, int turn) {
			// Red picks its line once, on its first call; chosen -1 with moves 0 means start ran
			// for red and nothing has been picked yet.
			if (side == Side.RED &&
					 moves == 0 && chosen < 0) {
				if (sit.getPreviousMove() != null) {
					Move m = sit.getPreviousMove();
					if (m.getTo().getX() > m.getTo().getY()) {
						chosen = 2;
					} else {
						chosen = 1;
					}
				} else chosen = 0;
			}
				
		if (chosen <= 0) {
			return null;
		}

		if (red_book[chosen][moves][0] == -1) {
			chosen = 0;
			return null;
		} else {
			System.out.println("Red using " + chosen);
			int from_x = red_book[chosen][moves][0];
			int from_y = red_book[chosen][moves][1];
			int to_x = red_book[chosen][moves][2];
			int to_y = red_book[chosen][moves][3];

			if (side == Side.RED) {
				// Reflects through the board centre: a 9 x 9 board turns (1,4)->(2,4) into (7,4)->(6,4).
				from_x = engine.getBoardWidth() - 1 - from_x;
				from_y = engine.getBoardHeight() - 1 - from_y;
				to_x = engine.getBoardWidth() - 1 - to_x;
				to_y = engine.getBoardHeight() - 1 - to_y;
			}

			if (!sit.canMove(from_x, from_y, to_x, to_y)) {
				System.out.println("OpeningBook cannot move " + from_x + "," + from_y + " -> " + to_x + "," + to_y);
				chosen = 0;
				return null;
			}

			Move m = sit.makeMove(from_x, from_y, to_x, to_y);
			moves++;

			if (red_book[chosen][moves][0] < 0) {
				System.out.println("OpeningBook exchausted");
				chosen = 0;
			}

			return m;
		}
	
	}

}
