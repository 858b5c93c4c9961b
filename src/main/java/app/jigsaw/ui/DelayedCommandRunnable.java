/*
 * Runs one delayed step for the game activity, selected by step: 0 hides the loading screen and
 * begins the countdown, 1 opens the dashboard and finishes the game, and 2 or any other value
 * recreates the activity. Steps 1 and above act only while isActive returns true, so a late post
 * does nothing on an inactive activity.
 */
package app.jigsaw.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.ads.ViewAnimations;
import audio.SoundPlayer;
import app.tasks.CountdownRunnable;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class DelayedCommandRunnable implements Runnable {
    public final int step;
    public final JigsawGameActivity activity;

    public DelayedCommandRunnable(JigsawGameActivity jigsawGameActivity, int step) {
        this.step = step;
        this.activity = jigsawGameActivity;
    }

    public final void run() {
        switch (step) {
            case 0:
                TextView textView = activity.findViewById(R.id.count_down);
                // The loading layout fades to GONE over 200 ms while the countdown text gets
                // 10-pixel padding on every side.
                ViewAnimations.fadeOut(200, activity.loadingLayout, View.GONE);
                textView.setPadding(10, 10, 10, 10);
                // The counter starts at 3 and is shared with CountdownRunnable, along with the
                // main-looper handler.
                AtomicInteger atomicInteger = new AtomicInteger(3);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new CountdownRunnable(activity, textView, atomicInteger, handler, 2));
                SoundPlayer.play(activity.getApplicationContext(), R.raw.clock);
                return;
            case 1:
                if (activity.isActive()) {
                    activity.startActivity(new Intent(activity, DashboardActivity.class));
                    activity.finish();
                    return;
                }
                return;
            case 2:
                if (activity.isActive()) {
                    // Recreating reuses the activity's intent, so extras rewritten beforehand, as
                    // GameDialogClickListener action 0 does, shape the new instance.
                    activity.recreate();
                    return;
                }
                return;
            default:
                if (activity.isActive()) {
                    activity.recreate();
                    return;
                }
                return;
        }
    }
}
