/*
 * One listener class serves several buttons: kind selects the behaviour, owner is the dialog or
 * the game activity, and target is the wrapped action or the clicked view. enabled is fixed at
 * construction, so a button built disabled keeps answering with the error sound.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ads.ViewAnimations;
import app.jigsaw.ui.DelayedCommandRunnable;

import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Click on a dialog button that may be disabled (kinds 0 center, 1 video, 2 gift): an enabled one
 * dismisses the dialog and runs its action, a disabled one plays the error sound. Kind 3 runs the
 * action, then dismisses. Kind 4 is the result screen's continue button: it leaves for the
 * dashboard when the category is completed, else it loads the next puzzle.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final boolean enabled;

    public ClickHandler(int kind, Object owner, Object target, boolean enabled) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // Kind 3 runs the action before dismissing, the reverse of the default order.
            case 3 -> {
                ((View.OnClickListener) target).onClick(view);
                ((EnsureDialog) owner).dismiss();
            }
            case 4 -> {
                JigsawGameActivity activity = (JigsawGameActivity) owner;
                // The next step is posted only when animateClickPulse returns true, 200 ms later,
                // the same length as the pulse. DelayedCommandRunnable gets 1 for a completed
                // category and 2 otherwise.
                if (ViewAnimations.animateClickPulse(200, (View) target)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedCommandRunnable(
                            activity, activity.categoryCompleted ? 1 : 2), 200);
                }
            }
            // Kinds 0, 1 and 2, and any other value, land here.
            default -> {
                EnsureDialog dialog = (EnsureDialog) owner;
                if (enabled) {
                    dialog.dismiss();
                    ((View.OnClickListener) target).onClick(view);
                } else {
                    SoundPlayer.play(dialog.context, SoundPlayer.ERROR_SOUND);
                }
            }
        }
    }
}
