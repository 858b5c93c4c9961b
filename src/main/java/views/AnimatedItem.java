/*
 * A plain record: the centre is fixed at creation, and only progress changes, once per animation
 * frame.
 */
package views;

/**
 * One burst of stars drawn by an AnimationContainer: its centre and how far it has spread, from
 * 0 to 1.
 */
public class AnimatedItem {

    public final float x;
    public final float y;
    public float progress;

    public AnimatedItem(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
