/*
 * Reacts to an animator in one of two modes set by the constructor. Mode 0, from the
 * RelativeLayout constructor, plays the show sound at start; at end it posts a ViewDelayedTask
 * with the points, code 2 and the layout to the main looper 3000 ms later, then notifies the
 * listener. Mode 1, from the TextView constructor, adds the points to GameState at start, saves
 * the total and plays the stars sound; at end it only notifies the listener. The listener may be
 * null and always receives a null Animation.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import game.GameState;

import app.jigsaw.ui.ActionAnimationListener;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import audio.SoundPlayer;

import store.DefaultPreferences;

import tasks.ViewDelayedTask;

public final class LayoutAnimationListener extends AnimatorListenerAdapter {

    public final int points;
    public final int mode;
    public final View view;
    public final Animation.AnimationListener listener;
    public static final int MODE_FADE = 0;

    public LayoutAnimationListener(RelativeLayout layout, int points, Animation.AnimationListener listener) {
        mode = MODE_FADE;
        view = layout;
        this.points = points;
        this.listener = listener;
    }

    public LayoutAnimationListener(int points, TextView target, ActionAnimationListener actionAnimationListener) {
        this.mode = 1;
        this.points = points;
        this.view = target;
        this.listener = actionAnimationListener;
    }


    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            default -> {
                if (this.listener != null) {
                    // The Animation argument is null because this listener is driven by an
                    // Animator, not an Animation.
                    this.listener.onAnimationEnd(null);
                }
            }
            case MODE_FADE -> {
                super.onAnimationEnd(animation);
                (new Handler(Looper.getMainLooper())).postDelayed(new ViewDelayedTask(points, 2, view), 3000L);
                if (this.listener != null) {
                    this.listener.onAnimationEnd(null);
                }

            }
        }

    }

    public final void onAnimationStart(Animator animation) {
        switch (this.mode) {
            default -> {
                super.onAnimationStart(animation);
                SoundPlayer.play(view.getContext(), R.raw.show);
            }
            case 1 -> {
                // e.g. a total of 120 with points 5 becomes 125, which is written to preferences
                // under "points" at once.
                GameState.INSTANCE.points += points;
                DefaultPreferences.getInstance().preferences.edit().putInt("points", GameState.INSTANCE.points).apply();
                SoundPlayer.play(view.getContext(), R.raw.stars);
            }
        }
    }

}
