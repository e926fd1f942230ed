/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

/** The game's settings: board size and top piece value. */
public class Engine {
    private final int width, height, maxPiece;

    public Engine(int width, int height, int maxPiece) {
        this.width = width;
        this.height = height;
        this.maxPiece = maxPiece;
    }

    public int getBoardWidth() { return width; }
    public int getBoardHeight() { return height; }
    public int getMaxPiece() { return maxPiece; }
}
