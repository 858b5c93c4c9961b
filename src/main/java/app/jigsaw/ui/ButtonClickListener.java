/*
 * Runs the action bound to one game-screen button, chosen by comparing buttonId with the layout
 * ids for home, side-pieces switch, restart, background, hint, sound and music. Dialog buttons are
 * wired to GameDialogClickListener action codes, so the outcome of a choice is decided there.
 * Switch states live in the GLOBAL_MEMORY preferences, and each toggle branch sets its ImageButton
 * icon from the state read back after the change. The stored view is the clicked button; it is
 * only used as an ImageButton or passed to changeBackGround.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.Action;
import app.ads.AdManager;
import app.ads.ViewAnimations;
import app.action.DialogDismissListener;
import app.action.InterstitialCallback;
import audio.MusicPlayer;
import audio.SoundPlayer;
import app.puzzle.PuzzleAdapter;
import storage.PreferenceStore;
import app.ui.RateButtonCallback;
import app.ui.EnsureDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.ArrayList;

import utils.AppUtils;

public final class ButtonClickListener implements Action {
    public final JigsawGameActivity activity;
    public final int buttonId;
    public final View view;

    public ButtonClickListener(JigsawGameActivity jigsawGameActivity, int buttonId, View view) {
        this.activity = jigsawGameActivity;
        this.buttonId = buttonId;
        this.view = view;
    }

    @Override
    public final void run() {
        if (buttonId == R.id.home_button) {
            // Nothing happens on home while isActive is false, including the timer pause below.
            if (activity.isActive()) {
                // A completed category takes priority over unsaved progress. Its dialog's continue
                // button runs action 1 (reset timer), and closing it runs action 3, which starts a
                // new ElapsedTimer if none is running.
                if (activity.categoryCompleted) {
                    EnsureDialog completedDialog = new EnsureDialog(activity);
                    completedDialog.buildView();
                    completedDialog.centerWindow();
                    completedDialog.setTitleText(activity.getString(R.string.category_completed));
                    completedDialog.setCancelable(false);
                    completedDialog.setContentText(activity.getString(R.string.dialog_thanks_2));
                    completedDialog.setPositiveButton(new GameDialogClickListener(activity, 1), activity.getString(R.string.continue_game_text));
                    String rateText = activity.getString(R.string.dialog_rate_button);
                    GameDialogClickListener rateListener = new GameDialogClickListener(activity, 2);
                    // The rate button is handed to a network check callback together with its text
                    // and listener instead of being set on the dialog here.
                    AppUtils.checkNetwork(activity, new RateButtonCallback(completedDialog, false, rateText, rateListener));
                    completedDialog.setCloseAction(new GameDialogClickListener(activity, 3));
                    activity.shownDialog = completedDialog;
                    completedDialog.showFullscreen();
                } else if (!activity.puzzleBoard.placedPieces.isEmpty()) {
                    EnsureDialog saveDialog = new EnsureDialog(activity);
                    saveDialog.buildView();
                    saveDialog.centerWindow();
                    saveDialog.setTitleText(activity.getString(R.string.important_title));
                    saveDialog.setCancelable(false);
                    saveDialog.setContentText(activity.getString(R.string.save_progress_dialog));
                    saveDialog.setPositiveButton(new GameDialogClickListener(activity, 4), activity.getString(R.string.save_game));
                    saveDialog.setNegativeButton(new GameDialogClickListener(activity, 5), activity.getString(R.string.do_not_save_game), true, false);
                    saveDialog.setCloseAction(new GameDialogClickListener(activity, 6));
                    activity.shownDialog = saveDialog;
                    saveDialog.showFullscreen();
                } else {
                    // An empty board leaves nothing to save, so the timer is reset at once.
                    activity.resetTimer();
                }
                // The timer is cancelled after any dialog is shown, so play time stops while the
                // dialog is open; closing actions 3 and 6 start a fresh ElapsedTimer that
                // continues from solveTime.
                if (activity.timerRunning) {
                    activity.countdownTimer.cancel();
                    activity.timerRunning = false;
                }
            }
        } else {
            // This branch only changes which list the piece recycler shows and persists that
            // choice; the icon is updated only when the view is an ImageButton.
            if (buttonId == R.id.side_pieces_switch_button) {
                RecyclerView recyclerView = activity.pieceRecycler;
                // The instanceof test also rejects a null adapter, so the switch does nothing
                // until a PuzzleAdapter is attached.
                if (recyclerView != null && recyclerView.getAdapter() instanceof PuzzleAdapter) {
                    PuzzleAdapter puzzleAdapter = (PuzzleAdapter) activity.pieceRecycler.getAdapter();
                    boolean sidePiecesOnly = puzzleAdapter.sidePiecesOnly;
                    ArrayList allPieces = puzzleAdapter.allPieces;
                    // When sidePiecesOnly is true, the list switches back to allPieces. Otherwise it
                    // shows only sidePieces. The range notifications are followed by
                    // notifyDataSetChanged, which rebinds everything anyway.
                    if (sidePiecesOnly) {
                        puzzleAdapter.remainingPieces = allPieces;
                        puzzleAdapter.notifyItemRangeInserted(0, allPieces.size());
                        puzzleAdapter.notifyItemRangeRemoved(puzzleAdapter.allPieces.size(), puzzleAdapter.sidePieces.size());
                    } else {
                        puzzleAdapter.remainingPieces = puzzleAdapter.sidePieces;
                        puzzleAdapter.notifyItemRangeInserted(0, puzzleAdapter.sidePieces.size());
                        puzzleAdapter.notifyItemRangeRemoved(puzzleAdapter.sidePieces.size(), puzzleAdapter.allPieces.size());
                    }
                    // The value stored is sidePiecesOnly from before the flip. After this block,
                    // side_pieces_switch is true exactly when remainingPieces is allPieces. The
                    // icon below reads that stored value, with a default of true.
                    boolean savedSidePiecesOnly = puzzleAdapter.sidePiecesOnly;
                    puzzleAdapter.context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("side_pieces_switch", savedSidePiecesOnly).apply();
                    puzzleAdapter.sidePiecesOnly = !puzzleAdapter.sidePiecesOnly;
                    puzzleAdapter.notifyDataSetChanged();
                    if (view instanceof ImageButton) {
                        ((ImageButton) view).setImageResource(activity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("side_pieces_switch", true) ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
                    }
                }
            } else if (buttonId == R.id.restart_button) {
                // The restart dialog's done button runs action 0, which clears the saved positions
                // and time from the intent and recreates the activity after 100 ms.
                if (activity.isActive()) {
                    EnsureDialog restartDialog = new EnsureDialog(activity);
                    restartDialog.buildView();
                    restartDialog.centerWindow();
                    restartDialog.setTitleText(activity.getString(R.string.important_title));
                    restartDialog.setCancelable(false);
                    restartDialog.setContentText(activity.getString(R.string.reset_progress_dialog));
                    restartDialog.setDoneAction(new GameDialogClickListener(activity, 0));
                    restartDialog.setCloseAction(new DialogDismissListener(9));
                    activity.shownDialog = restartDialog;
                    restartDialog.showFullscreen();
                }
            } else if (buttonId == R.id.background_button) {
                activity.changeBackGround(view);
            } else {
                activity.getClass();
                if (buttonId == R.id.hint_button) {
                    if (view instanceof ImageButton) {
                        // hint_switch defaults to false, so the first press shows the original
                        // image.
                        if (activity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("hint_switch", false)) {
                            PreferenceStore.setHintOn(activity.getApplicationContext(), false);
                            SoundPlayer.play(activity.getApplicationContext(), R.raw.show);
                            // Hiding the hint fades the original image out to INVISIBLE in 200 ms
                            // while the board fades in over 800 ms; showing it does the reverse.
                            ViewAnimations.fadeOut(200, activity.originalImage, View.INVISIBLE);
                            ViewAnimations.fadeInAndNotify(800, activity.boardLayout);
                        } else {
                            SoundPlayer.play(activity.getApplicationContext(), R.raw.stars);
                            PreferenceStore.setHintOn(activity.getApplicationContext(), true);
                            ViewAnimations.fadeOut(200, activity.boardLayout, View.INVISIBLE);
                            ViewAnimations.fadeInAndNotify(800, activity.originalImage);
                            if (activity.showHintAds) {
                                // The threshold is checked before hintCount grows. With a
                                // threshold of 2 and a count starting at 0, the third reveal is
                                // the first to load an interstitial.
                                if (activity.hintCount >= JigsawGameActivity.hintAdThreshold) {
                                    AdManager adManager = activity.adManager;
                                    if (adManager != null) {
                                        // Loading is skipped when adManager is null, but hintCount
                                        // still increases.
                                        adManager.loadInterstitial(activity, JigsawGameActivity.HINT_INTERSTITIAL_ID, new InterstitialCallback(activity, 1));
                                    }
                                }
                                activity.hintCount++;
                            }
                        }
                        ((ImageButton) view).setImageResource(!activity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("hint_switch", false) ? R.drawable.ic_eye_white : R.drawable.ic_eye_red);
                    }
                } else if (buttonId == R.id.sound_button) {
                    if (view instanceof ImageButton) {
                        // The icon is picked after toggle, so it reflects the state read back
                        // after the toggle.
                        SoundPlayer.toggle(activity.getApplicationContext());
                        ((ImageButton) view).setImageResource(AppUtils.isSoundOn(activity.getApplicationContext()) ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);
                    }
                } else if (buttonId == R.id.music_button && (view instanceof ImageButton)) {
                    // As with sound, the icon follows the state read back after toggle: white when
                    // music is on, red when off.
                    MusicPlayer.toggle(activity.getApplicationContext());
                    ((ImageButton) view).setImageResource(AppUtils.isMusicOn(activity.getApplicationContext()) ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
                }
            }
        }
    }
}
