/*
 * Counts solve time upward once per second: the countdown length is Long.MAX_VALUE, so in practice
 * onFinish is never reached.
 */
package app.jigsaw.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import utils.AppUtils;

public final class ElapsedTimer extends CountDownTimer {
    public final JigsawGameActivity activity;

    public ElapsedTimer(JigsawGameActivity jigsawGameActivity) {
        super(Long.MAX_VALUE, 1000);
        this.activity = jigsawGameActivity;
    }

    public final void onFinish() {
    }

    public final void onTick(long millisUntilFinished) {
        // The next second is formatted before solveTime grows: at 59 it formats 60000 ms, then
        // stores 60.
        String formattedTime = AppUtils.formatHoursMinutesSeconds(((long) (activity.solveTime + 1)) * 1000);
        activity.solveTime++;
        TextView textView = activity.clockText;
        if (textView != null) {
            textView.setText(formattedTime);
        }
    }
}
