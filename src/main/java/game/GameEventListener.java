/*
 * A callback that receives the coin total each time it is pushed.
 */
package game;

/**
 * Told when the coin count changes.
 */
public interface GameEventListener {

    void showPoints(int points);
}
