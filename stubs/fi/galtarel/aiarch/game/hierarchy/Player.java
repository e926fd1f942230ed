/*
 * Stand-in for the game framework's API (fi.galtarel.aiarch.game.hierarchy), which no registry
 * serves: only the members that Dalrorix and the example host call. See README.md.
 */
package fi.galtarel.aiarch.game.hierarchy;

/** A computer player, loaded and driven by the host. */
public interface Player {
    void start(Engine engine, Side side);

    /** timeLimit: the milliseconds the player has for this move. */
    Move move(Situation s, int timeLimit);
}
