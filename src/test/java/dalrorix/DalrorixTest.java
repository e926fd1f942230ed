package dalrorix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** Drives Dalrorix as a host does, on seeded Randoms; 50 ms gives search depth 3. */
class DalrorixTest {
    /**
     * BOOK has the host's default size and top piece; SMALL, 5x5 with top piece 3, keeps whole
     * games short.
     */
    private static final Engine BOOK = new Engine(9, 9, 6);
    private static final Engine SMALL = new Engine(5, 5, 3);

    private static Dalrorix player(Engine engine, Side side, long seed) {
        Dalrorix d = new Dalrorix(new Random(seed));
        d.start(engine, side);
        return d;
    }

    /**
     * The given squares must form a legal blue move from the start, since makeMove returns null
     * otherwise and copyApply would fail on it.
     */
    private static Situation after(Engine engine, int fx, int fy, int tx, int ty) {
        Situation s = new Situation(engine);
        return s.copyApply(s.makeMove(fx, fy, tx, ty));
    }

    /** Plays searcher on side against randomMove on SMALL until the game ends or stop holds. */
    private static Situation play(Dalrorix searcher, Side side, Predicate<Situation> stop) {
        // The opponent uses only randomMove, with seed 8.
        Dalrorix random = player(SMALL, side == Side.BLUE ? Side.RED : Side.BLUE, 8);
        Situation s = new Situation(SMALL);
        while (!s.isFinished() && !stop.test(s)) {
            // Whose turn it is decides the mover, and only the searcher gets the 50 ms limit.
            s = s.copyApply(s.getTurn() == side ? searcher.move(s, 50) : random.randomMove(s));
        }
        return s;
    }

    @Test
    void blueOpensWithABookLine() {
        Dalrorix blue = player(BOOK, Side.BLUE, 1), red = player(BOOK, Side.RED, 2);
        Situation s = new Situation(BOOK);
        List<String> played = new ArrayList<>();
        // Blue moves at plies 0, 2 and 4, so three blue moves are recorded.
        for (int ply = 0; ply < 5; ply++) {
            Move m = (s.getTurn() == Side.BLUE ? blue : red).move(s, 50);
            if (s.getTurn() == Side.BLUE) played.add(m.toString());
            s = s.copyApply(m);
        }
        // The two accepted lines mirror each other across the diagonal: (1,4) to (1,6) against
        // (4,1) to (6,1), each a two-square step along one axis.
        assertTrue(List.of(List.of("MOVE 1,4 -> 1,6", "MOVE 1,3 -> 1,5", "MOVE 1,2 -> 1,4"),
                           List.of("MOVE 4,1 -> 6,1", "MOVE 3,1 -> 5,1", "MOVE 2,1 -> 4,1"))
                   .contains(played), played.toString());
    }

    @Test
    void redAnswersFromItsBookOrElseLegally() {
        assertEquals("MOVE 7,4 -> 6,4", player(BOOK, Side.RED, 1).move(after(BOOK, 1, 4, 1, 6), 50).toString());
        // This is the first case with x and y swapped in both blue's move and red's reply.
        assertEquals("MOVE 4,7 -> 4,6", player(BOOK, Side.RED, 1).move(after(BOOK, 4, 1, 6, 1), 50).toString());
        Situation s = after(SMALL, 0, 2, 0, 3); // the mirrored book move is illegal here
        // Only legality is checked here.
        assertTrue(s.legal().contains(player(SMALL, Side.RED, 1).move(s, 50)));
    }

    @Test
    void searchBeatsRandomPlayOnEitherSide() {
        for (Side side : Side.values()) {
            // The stop test never holds, so play runs until isFinished; a draw after the quiet
            // limit gives a null winner and fails the test.
            assertEquals(side, play(player(SMALL, side, 1), side, s -> false).getWinner());
        }
    }

    @Test
    void finishesItsAttack() {
        Dalrorix blue = player(SMALL, Side.BLUE, 1);
        // This stops at blue's turn right after its ATTACK, when the DESTROY is its only legal
        // move.
        Situation s = play(blue, Side.BLUE, x -> x.getTurn() == Side.BLUE && x.mustFinishAttack());
        assertTrue(s.mustFinishAttack());
        // legal() holds just that DESTROY, so the one-element list matches only if blue plays it.
        assertEquals(s.legal(), List.of(blue.move(s, 50)));
    }

    @Test
    void randomMoveIsLegalOrAPass() {
        Situation start = new Situation(SMALL);
        assertTrue(start.legal().contains(player(SMALL, Side.BLUE, 1).randomMove(start)));

        // On a 2x1 board with top piece 1, blue has (0,0) and red has (1,0), both of value 1;
        // blue's firepower on (1,0) is 1, so the attack is legal.
        Engine tiny = new Engine(2, 1, 1);
        Situation s = new Situation(tiny);
        Situation blocked = s.copyApply(s.makeMove(0, 0, 1, 0)); // blue attacks red's only piece
        // Red's only piece is blocked, so legal() is empty; Move.equals compares the type, the
        // side and the null fields, so a fresh makePass matches.
        assertEquals(blocked.makePass(), player(tiny, Side.RED, 1).randomMove(blocked));
    }
}
