/*
 * A runnable that animates the given view and passes the points, and separately the GONE
 * visibility, to two VisibilityAnimationListener instances.
 */
package tasks;

import android.animation.ObjectAnimator;
import android.view.View;

import app.ads.VisibilityAnimationListener;

/**
 * Kind 2, run 3 s after the coin notification slid in: slides it out again, credits the points
 * and hides it.
 */
public final class ViewDelayedTask implements Runnable {

    public final int points;
    public final int kind;
    public final View view;

    public ViewDelayedTask(int points, int kind, View view) {
        this.points = points;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        // Moves the view from its rest position to 100 px above it over 300 ms.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -100f);
        slideOut.addListener(new VisibilityAnimationListener(points, view, 1));
        slideOut.addListener(new VisibilityAnimationListener(View.GONE, view, 0));
        slideOut.setDuration(300).start();
    }
}
