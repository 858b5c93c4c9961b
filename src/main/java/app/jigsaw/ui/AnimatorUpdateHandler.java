/*
 * Reacts to each animation frame on the game screen: mode 0 scales the board card uniformly to the
 * animated value. Other modes play throttled tick sounds while the animated angle, taken modulo
 * 360, lies inside a window. Mode 1 and the default mode each keep their own last-tick timestamp
 * on the activity, but they share its pauseTime field.
 */
package app.jigsaw.ui;

import android.animation.ValueAnimator;

import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final JigsawGameActivity activity;

    public AnimatorUpdateHandler(JigsawGameActivity jigsawGameActivity, int mode) {
        this.mode = mode;
        this.activity = jigsawGameActivity;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                activity.boardCardView.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
                activity.boardCardView.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 1:
                activity.getClass();
                float angle = ((Float) valueAnimator.getAnimatedValue()).floatValue() % 360.0f;
                // The gap between ticks shrinks as the animation advances: fraction 0.5 gives 240
                // ms and fraction 1.0 gives 120 ms. At fraction 0 the float division yields
                // infinity, which casts to Long.MAX_VALUE, so no tick plays.
                activity.pauseTime = (long) (120.0f / valueAnimator.getAnimatedFraction());
                if (angle > 0.0f && angle < 80.0f) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - activity.startTime > activity.pauseTime) {
                        SoundPlayer.playTick(activity.getApplicationContext());
                        activity.startTime = currentTimeMillis;
                        return;
                    }
                    return;
                }
                return;
            default:
                activity.getClass();
                float wideAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue() % 360.0f;
                // Same scheme with 340: fraction 0.5 gives 680 ms, and the tick window spans 0 to
                // 300 degrees.
                activity.pauseTime = (long) (340.0f / valueAnimator.getAnimatedFraction());
                if (wideAngle > 0.0f && wideAngle < 300.0f) {
                    long now = System.currentTimeMillis();
                    if (now - activity.elapsedTime > activity.pauseTime) {
                        SoundPlayer.playTick(activity.getApplicationContext());
                        activity.elapsedTime = now;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
