/*
 * Handles dialog buttons on the game screen, with the action chosen when the listener is made.
 * Actions restart the puzzle, reset the timer, show the rating dialog, restart the elapsed timer,
 * save placed-piece positions through the puzzle content provider, or request a rewarded ad.
 * Actions 3 and 6 behave the same, as do action 2 and the default. Timer state lives on the
 * activity, and timerRunning guards against starting a second ElapsedTimer.
 */
package app.jigsaw.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.action.RewardedCallback;
import app.ads.AdManager;
import app.rating.RateDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

import java.util.Iterator;

public final class GameDialogClickListener implements View.OnClickListener {
    public final int action;
    public final JigsawGameActivity activity;

    public GameDialogClickListener(JigsawGameActivity jigsawGameActivity, int action) {
        this.action = action;
        this.activity = jigsawGameActivity;
    }

    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.getClass();
                // The puzzle starts afresh: the intent no longer carries saved positions or time.
                activity.getIntent().putExtra("fromDifficultyFragment", true)
                        .putExtra("filePath", activity.filePath)
                        .putExtra("positions", (String) null).putExtra("solve_time", 0);
                // DelayedCommandRunnable step 2 recreates the activity 100 ms later, and only if
                // it is still active; the recreated instance reads the rewritten intent.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedCommandRunnable(activity, 2), 100);
                return;
            case 1:
                activity.resetTimer();
                return;
            case 2:
                // Shows the same rating dialog as the default branch, with every text taken from
                // string resources.
                RateDialog.show(activity, activity.getString(R.string.dialog_rate_title), activity.getString(R.string.dialog_rate_content), activity.getString(R.string.dialog_rate_continue), activity.getString(R.string.dialog_rate_message), activity.getString(R.string.dialog_rate_click), activity.getString(R.string.dialog_rate_later), activity.getString(R.string.dialog_rate_no), activity.getString(R.string.dialog_rate_cancel), activity.getString(R.string.dialog_rate_thanks), 3, -1, -1);
                return;
            case 3:
                // A new ElapsedTimer picks up from the current solveTime, so the clock resumes
                // where the home button paused it.
                if (!activity.timerRunning) {
                    activity.countdownTimer = new ElapsedTimer(activity);
                    activity.countdownTimer.start();
                    activity.timerRunning = true;
                    return;
                }
                return;
            case 4:
                // Saving and the following timer reset happen only with at least one placed piece
                // and adLoaded false.
                if (!activity.puzzleBoard.placedPieces.isEmpty() && !activity.adLoaded) {
                    StringBuilder builder = new StringBuilder();
                    Iterator<PuzzlePiece> iterator = activity.puzzleBoard.placedPieces.iterator();
                    while (iterator.hasNext()) {
                        PuzzlePiece next = iterator.next();
                        // Each piece is written as position x.y, a colon, then solution x.y, with
                        // commas between pieces. For example, pieces at (1,2) solving to (3,4) and
                        // at (0,0) solving to (5,6) give 1.2:3.4,0.0:5.6.
                        builder.append(next.position.x);
                        builder.append('.');
                        builder.append(next.position.y);
                        builder.append(':');
                        Point point = next.solution;
                        builder.append(point.x);
                        builder.append('.');
                        builder.append(point.y);
                        builder.append(',');
                    }
                    if (builder.length() > 0) {
                        // Drops the comma left after the last piece.
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    String positions = builder.toString();
                    int difficulty = activity.difficulty;
                    // solveTime counts seconds, as ElapsedTimer adds one per tick.
                    long solveTime = activity.solveTime;
                    String puzzle = activity.filePath;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("DIFFICULTY", Integer.valueOf(difficulty));
                    contentValues.put("SOLVETIME", Long.valueOf(solveTime));
                    contentValues.put("PUZZLE", puzzle);
                    contentValues.put("POSITIONS", positions);
                    String[] selectionArgs = {activity.filePath, String.valueOf(activity.difficulty)};
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri uri = PuzzleContentProvider.CONTENT_URI;
                    // The query only tests whether a row for this puzzle path and difficulty
                    // exists, which picks update or insert.
                    Cursor cursor = contentResolver.query(uri, null, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs, null);
                    // A null cursor skips both writes, yet the timer is still reset below.
                    if (cursor != null) {
                        try {
                            if (cursor.moveToNext()) {
                                activity.getContentResolver().update(uri, contentValues, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs);
                            } else {
                                activity.getContentResolver().insert(uri, contentValues);
                            }
                        } catch (Throwable th) {
                            try {
                                cursor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    activity.resetTimer();
                    return;
                }
                return;
            case 5:
                activity.resetTimer();
                return;
            case 6:
                if (!activity.timerRunning) {
                    activity.countdownTimer = new ElapsedTimer(activity);
                    activity.countdownTimer.start();
                    activity.timerRunning = true;
                    return;
                }
                return;
            case 7:
                AdManager adManager = activity.adManager;
                if (adManager != null) {
                    // The rewarded ad is loaded with a RewardedCallback bound to this activity;
                    // nothing happens when adManager is null.
                    adManager.loadRewarded(JigsawGameActivity.REWARDED_ID, new RewardedCallback(activity, 1));
                    return;
                }
                return;
            default:
                RateDialog.show(activity, activity.getString(R.string.dialog_rate_title), activity.getString(R.string.dialog_rate_content), activity.getString(R.string.dialog_rate_continue), activity.getString(R.string.dialog_rate_message), activity.getString(R.string.dialog_rate_click), activity.getString(R.string.dialog_rate_later), activity.getString(R.string.dialog_rate_no), activity.getString(R.string.dialog_rate_cancel), activity.getString(R.string.dialog_rate_thanks), 3, -1, -1);
                return;
        }
    }
}
