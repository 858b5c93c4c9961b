/*
 * A single instance drives the whole countdown by posting itself on the given handler every
 * second, with the AtomicInteger as the only state kept between runs. Each run either shows and
 * decrements the counter or, at zero, switches the game screen to play and starts an ElapsedTimer
 * on the activity.
 */
package app.tasks;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.ads.ViewAnimations;
import app.jigsaw.ui.ElapsedTimer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The countdown before a game (kind 2, posted by DelayedCommandRunnable step 0). While the counter
 * is above 0 it shows the counter, counts down and runs again a second later. At 0 it hides the
 * count and the original image, shows the board and the tray, enables the menu buttons and starts
 * the clock.
 */
public final class CountdownRunnable implements Runnable {

    public final JigsawGameActivity activity;
    public final TextView textView;
    public final AtomicInteger counter;
    public final Handler handler;
    public final int kind;

    public CountdownRunnable(JigsawGameActivity activity, TextView textView, AtomicInteger counter, Handler handler, int kind) {
        this.activity = activity;
        this.textView = textView;
        this.counter = counter;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The handler is not emptied with the activity, so a late step does nothing.
        if (!activity.isActive()) {
            return;
        }
        // Example with counter 3: runs a second apart show 3, 2 and 1, and the fourth run finds 0
        // and starts the game.
        int count = counter.get();
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(count));
            ViewAnimations.fadeInBounce(800, textView);
            // Decrementing before posting means the next run sees the lower value; a counter that
            // starts at 0 starts the game on the very first run.
            counter.decrementAndGet();
            handler.postDelayed(this, 1000);
            return;
        }
        textView.setVisibility(View.GONE);
        activity.originalImage.setVisibility(View.INVISIBLE);
        activity.boardLayout.setVisibility(View.VISIBLE);
        activity.pieceRecycler.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.home_button).setEnabled(true);
        activity.findViewById(R.id.music_button).setEnabled(true);
        activity.findViewById(R.id.sound_button).setEnabled(true);
        activity.findViewById(R.id.restart_button).setEnabled(true);
        activity.findViewById(R.id.background_button).setEnabled(true);
        activity.findViewById(R.id.hint_button).setEnabled(true);
        activity.findViewById(R.id.side_pieces_switch_button).setEnabled(true);
        // timerRunning keeps a repeated run at 0 from replacing a running timer; the flags are set
        // together with the new timer, so the activity sees the game as started once the clock
        // runs.
        if (!activity.timerRunning) {
            activity.countdownTimer = new ElapsedTimer(activity);
            activity.countdownTimer.start();
            activity.timerRunning = true;
            activity.gameStarted = true;
        }
    }
}
