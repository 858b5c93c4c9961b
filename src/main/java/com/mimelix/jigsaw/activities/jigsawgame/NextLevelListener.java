/*
 * A click within 800 ms of the activity's lastClickTime is ignored. Otherwise the shared click
 * animation plays, and 600 ms later on the main thread the dialog is dismissed and the prepared
 * intent is started.
 */
package com.mimelix.jigsaw.activities.jigsawgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * The complete dialog's "next level" button: after the click animation it closes the dialog and
 * opens the next puzzle in a new game screen.
 */
class NextLevelListener implements View.OnClickListener {
    final JigsawGameActivity activity;
    final View button;
    final Intent nextLevel;

    NextLevelListener(JigsawGameActivity activity, View button, Intent nextLevel) {
        this.activity = activity;
        this.button = button;
        this.nextLevel = nextLevel;
    }

    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 800) {
            return;
        }
        button.startAnimation(activity.clickAnimation);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.completeDialog.dismiss();
            activity.startActivity(nextLevel);
            // Finishing the current game screen means back does not return to the solved puzzle.
            activity.finish();
        }, 600);
    }
}
