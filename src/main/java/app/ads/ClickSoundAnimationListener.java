/*
 * Plays the click sound and schedules a ViewStateRunnable after an animation ends; MODE_CLICK
 * passes code 3, any other mode passes code 4 and plays no sound. A new main-looper Handler is
 * made on each end, so the runnable runs on the UI thread; e.g. delay 100 runs it 300 ms later.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import audio.SoundPlayer;

/**
 * After the animation ends, posts a ViewStateRunnable task to the main looper delay + 200 ms later. Mode 0 also
 * plays the click sound first.
 */
public final class ClickSoundAnimationListener extends AnimatorListenerAdapter {

    public final int mode;
    public final View view;
    public final long delay;
    /**
     * The only named mode; every other value takes the default branch.
     */
    public static final int MODE_CLICK = 0;

    public ClickSoundAnimationListener(int mode, long delay, View view) {
        this.mode = mode;
        this.view = view;
        this.delay = delay;
    }

    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case MODE_CLICK -> {
                SoundPlayer.play(view.getContext(), R.raw.click);
                new Handler(Looper.getMainLooper()).postDelayed(new ViewStateRunnable(3, view), delay + 200);
            }
            default -> {
                new Handler(Looper.getMainLooper()).postDelayed(new ViewStateRunnable(4, view), delay + 200);
            }
        }
    }

}
