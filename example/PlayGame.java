/*
 * Stand-in host: plays one game between two Dalrorix players on the stand-in of the game
 * framework's API (stubs/), the way the framework drives a player. See README.md.
 *
 * Arguments: width height maxPiece timeLimit (defaults 9 9 6 100).
 */
import dalrorix.Dalrorix;
import fi.galtarel.aiarch.game.hierarchy.Engine;
import fi.galtarel.aiarch.game.hierarchy.Move;
import fi.galtarel.aiarch.game.hierarchy.Player;
import fi.galtarel.aiarch.game.hierarchy.Side;
import fi.galtarel.aiarch.game.hierarchy.Situation;

import java.util.Random;

public class PlayGame {
    public static void main(String[] args) {
        int[] a = {9, 9, 6, 100};
        for (int i = 0; i < args.length && i < a.length; i++) a[i] = Integer.parseInt(args[i]);
        int timeLimit = a[3];

        Engine engine = new Engine(a[0], a[1], a[2]);
        Player blue = new Dalrorix(new Random());
        Player red = new Dalrorix(new Random());
        blue.start(engine, Side.BLUE);
        red.start(engine, Side.RED);

        Situation sit = new Situation(engine);
        for (int n = 1; !sit.isFinished(); n++) {
            Move m = (sit.getTurn() == Side.BLUE ? blue : red).move(sit, timeLimit);
            System.out.println(n + " " + sit.getTurn() + " " + m);
            if (!sit.legal().contains(m)) {
                System.out.println(sit.getTurn() + " made a move that is not legal; game stopped");
                return;
            }
            sit = sit.copyApply(m);
        }
        System.out.println(sit.getWinner() != null ? sit.getWinner() + " wins" : "Draw");
    }
}
