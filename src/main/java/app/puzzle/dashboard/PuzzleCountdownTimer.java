package app.puzzle.dashboard;

import android.os.CountDownTimer;
import android.view.View;

import app.action.DialogDismissListener;

import utils.AppUtils;

/**
 * This class is a custom countdown timer that updates the countdown shown on the
 * gift or reward video button of the adapter's dialog and dismisses the dialog when it finishes.
 */
public final class PuzzleCountdownTimer extends CountDownTimer {

    // Defines the timer's job: 0 for the gift button, any other value for the reward video button.
    public final int action;

    // Reference to the main adapter.
    public final PuzzleGridAdapter adapter;

    // The click action passed to the dialog button while counting down.
    public final View.OnClickListener listener;

    /**
     * Constructor for the timer; it ticks once per second.
     */
    public PuzzleCountdownTimer(final PuzzleGridAdapter adapter, final long millisInFuture,
                         DialogDismissListener listener, final int action) {
        // Initialize the CountDownTimer with the specified total time and a 1-second ticking interval.
        super(millisInFuture, 1000);
        // Action 0 drives the gift button and on finish cancels hideTimer. Other values drive the
        // reward video button and cancel showTimer.
        this.action = action;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        switch (action) {
            case 0: // For gift countdown
                // If the fragment listener or the activity is gone, it returns at once: no timer
                // is cancelled and the dialog is not dismissed.
                if (adapter.puzzleListener == null || adapter.activityRef.get() == null) return;

                // cancelTimer leaves the gift helper's own timer running.
                adapter.cancelTimer(adapter.hideTimer);

                if (adapter.overlay != null) {
                    adapter.overlay.dismiss();
                }
                break;

            default: // For reward video countdown
                if (adapter.puzzleListener == null || adapter.activityRef.get() == null) return;

                adapter.cancelTimer(adapter.showTimer);

                if (adapter.overlay != null) {
                    adapter.overlay.dismiss();
                }
                break;
        }
    }

    /**
     * Ticks come about every 1000 ms, so 5000 ms gives ticks near 5000, 4000, 3000 and so on, then
     * onFinish.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        switch (action) {
            case 0: // For gift countdown
                // Ticks that arrive while no dialog is set are dropped. The first tick after
                // overlay is set updates the button.
                if (adapter.puzzleListener == null || adapter.activityRef.get() == null || adapter.overlay == null)
                    return;

                // Format the remaining time for display.
                final String formattedTime = AppUtils.formatMinutesSeconds(millisUntilFinished);

                // Update the dialog's button text
                adapter.overlay.setGetGiftButton(formattedTime, false, listener);
                break;

            default: // For reward video countdown
                if (adapter.puzzleListener == null || adapter.activityRef.get() == null || adapter.overlay == null)
                    return;

                // Update the dialog's button text
                final String timeLeft = AppUtils.formatMinutesSeconds(millisUntilFinished);

                adapter.overlay.setRewardVideoButton(timeLeft, false, listener);
                break;
        }
    }
}
