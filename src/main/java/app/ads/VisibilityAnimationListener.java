/*
 * Reacts to an animator with a mode taken from the constructor; the one-view constructor means
 * mode 2 with View.GONE. In mode 1, value is a points amount: it is added to GameState and saved
 * under "points" at start, with the stars sound, and at end updatePoints runs and the coin sound
 * plays. In every other mode, value is a visibility applied at end only when it is GONE or
 * INVISIBLE. Mode 2 also plays the show sound at start, while other non-1 modes play no sound.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import game.GameState;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import audio.SoundPlayer;

import store.DefaultPreferences;

public final class VisibilityAnimationListener extends AnimatorListenerAdapter {

    public final int value;
    public final View view;
    public final int mode;

    public VisibilityAnimationListener(int value, View target, int code) {
        this.mode = code;
        this.value = value;
        view = target;
    }

    public VisibilityAnimationListener(View target) {
        this.mode = 2;
        view = target;
        // The view is hidden when the animation ends.
        this.value = View.GONE;
    }

    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            default -> {
                super.onAnimationEnd(animation);
                // VISIBLE is ignored, so this branch can only hide the view.
                if (value == View.GONE || value == View.INVISIBLE) {
                    view.setVisibility(value);
                }
            }
            case 1 -> {
                GameState.INSTANCE.updatePoints();
                SoundPlayer.play(view.getContext(), R.raw.coin);
            }
            case 2 -> {
                super.onAnimationEnd(animation);
                if (value == View.GONE || value == View.INVISIBLE) {
                    view.setVisibility(value);
                }
            }
        }
    }

    public final void onAnimationStart(Animator animation) {
        switch (mode) {
            default -> {
                super.onAnimationStart(animation);
                return;
            }
            case 1 -> {
                // e.g. value 10 added to a total of 50 stores 60.
                GameState.INSTANCE.points += value;
                DefaultPreferences.getInstance().preferences.edit().putInt("points", GameState.INSTANCE.points).apply();
                SoundPlayer.play(view.getContext(), R.raw.stars);
            }
            case 2 -> {
                super.onAnimationStart(animation);
                SoundPlayer.play(view.getContext(), R.raw.show);
            }
        }
    }
}
