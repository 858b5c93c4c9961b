/*
 * A click within 800 ms of the activity's lastClickTime is ignored. Otherwise the button plays the
 * activity's shared click animation, and 600 ms later, on the main thread, the dialog is dismissed
 * and goToDashboard runs.
 */
package com.mimelix.jigsaw.activities.jigsawgame;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * The complete dialog's close button: after the click animation it closes the dialog and returns
 * to the dashboard. The status is the dialog's (101 next level, 102 locked, 103 category done).
 */
class CloseListener implements View.OnClickListener {
    final JigsawGameActivity activity;
    final View button;
    final int status;

    CloseListener(JigsawGameActivity activity, View button, int status) {
        this.activity = activity;
        this.button = button;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 800) {
            return;
        }
        button.startAnimation(activity.clickAnimation);
        // The delay gives the 600 ms for the animation to play before the dialog and screen go
        // away.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.completeDialog.dismiss();
            activity.goToDashboard();
        }, 600);
    }
}
