/*
 * Receives each frame of a ValueAnimator and, for kind 3, applies the frame's value to a view.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Kind 3 scales the view with the animated value; kind 2 does nothing.
 */
public final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public ScaleUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 3) {
            // The cast needs a float animator, so with kind 3 an int animator fails with
            // ClassCastException. Both axes get the same value; for example, 0.5 draws the view at
            // half size.
            float scale = (float) animation.getAnimatedValue();
            ((View) target).setScaleX(scale);
            ((View) target).setScaleY(scale);
        }
    }
}
