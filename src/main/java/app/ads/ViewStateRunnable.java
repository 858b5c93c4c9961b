/*
 * For kind 5, the view moves 100 pixels up over 300 ms, and a VisibilityAnimationListener then
 * sets it to GONE. Every other kind, not only 3 and 4, simply re-enables the view.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.view.View;

import app.ads.VisibilityAnimationListener;

/**
 * Kinds 3 and 4 enable the view again after a click's pulse; kind 5 slides the notification out
 * and hides it.
 */
public final class ViewStateRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewStateRunnable(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        if (kind == 5) {
            ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -100f);
            slideOut.addListener(new VisibilityAnimationListener(View.GONE, view, 0));
            slideOut.setDuration(300).start();
        } else {
            view.setEnabled(true);
        }
    }
}
