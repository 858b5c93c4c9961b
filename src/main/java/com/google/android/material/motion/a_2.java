package com.google.android.material.motion;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Kind 3 scales the view with the animated value; kind 2 does nothing.
 */
public final class a_2 implements ValueAnimator.AnimatorUpdateListener {
    public final Object o;
    public final int kind;

    public a_2(Object o, int kind) {
        this.o = o;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 3) {
            float scale = (float) animation.getAnimatedValue();
            ((View) o).setScaleX(scale);
            ((View) o).setScaleY(scale);
        }
    }
}
