package app.jigsaw.ui;

import android.animation.ValueAnimator;

import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Mode 0 scales the board card uniformly from the animated value. Every other mode plays throttled
 * tick sounds while a rotation animates.
 */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final JigsawGameActivity activity;

    public AnimatorUpdateHandler(JigsawGameActivity jigsawGameActivity, int mode) {
        this.mode = mode;
        this.activity = jigsawGameActivity;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        JigsawGameActivity jigsawGameActivity = this.activity;
        int mode = this.mode;
        switch (mode) {
            case 0:
                jigsawGameActivity.boardCardView.setScaleX(((Float) valueAnimator.getAnimatedValue()).floatValue());
                jigsawGameActivity.boardCardView.setScaleY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                return;
            case 1:
                jigsawGameActivity.getClass();
                float angle = ((Float) valueAnimator.getAnimatedValue()).floatValue() % 360.0f;
                // The minimum gap between ticks shrinks as the animation advances: 120 ms divided
                // by the fraction. That gives 240 ms at 0.5 and 120 ms at the end. At fraction 0
                // the float division yields Infinity, which casts to Long.MAX_VALUE, so no tick
                // plays.
                jigsawGameActivity.pauseTime = (long) (120.0f / valueAnimator.getAnimatedFraction());
                // A tick plays only while the angle, taken mod 360, is strictly between 0 and 80
                // degrees.
                if (angle > 0.0f && angle < 80.0f) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - jigsawGameActivity.startTime > jigsawGameActivity.pauseTime) {
                        SoundPlayer.playTick(jigsawGameActivity.getApplicationContext());
                        jigsawGameActivity.startTime = currentTimeMillis;
                        return;
                    }
                    return;
                }
                return;
            default:
                jigsawGameActivity.getClass();
                float wideAngle = ((Float) valueAnimator.getAnimatedValue()).floatValue() % 360.0f;
                // This is the same throttle with a 340 ms base and a 0–300 degree window. The last
                // tick time is kept in elapsedTime instead of startTime.
                jigsawGameActivity.pauseTime = (long) (340.0f / valueAnimator.getAnimatedFraction());
                if (wideAngle > 0.0f && wideAngle < 300.0f) {
                    long now = System.currentTimeMillis();
                    if (now - jigsawGameActivity.elapsedTime > jigsawGameActivity.pauseTime) {
                        SoundPlayer.playTick(jigsawGameActivity.getApplicationContext());
                        jigsawGameActivity.elapsedTime = now;
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
