package app.jigsaw.ui;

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

/**
 * Handles one toolbar button of the game, picked by buttonId. The view is the button that was
 * pressed, and the toggle branches swap its icon.
 */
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
        JigsawGameActivity jigsawGameActivity = this.activity;
        int buttonId = this.buttonId;
        // A home press has three outcomes. A completed category shows a thank-you dialog with
        // continue and rate options. Pieces still on the board bring up an offer to save.
        // Otherwise the timer is reset with no dialog.
        if (buttonId == R.id.home_button) {
            if (jigsawGameActivity.isActive()) {
                if (jigsawGameActivity.categoryCompleted) {
                    EnsureDialog completedDialog = new EnsureDialog(jigsawGameActivity);
                    completedDialog.buildView();
                    completedDialog.centerWindow();
                    completedDialog.setTitleText(jigsawGameActivity.getString(R.string.category_completed));
                    completedDialog.setCancelable(false);
                    completedDialog.setContentText(jigsawGameActivity.getString(R.string.dialog_thanks_2));
                    completedDialog.setPositiveButton(new GameDialogClickListener(jigsawGameActivity, 1), jigsawGameActivity.getString(R.string.continue_game_text));
                    String rateText = jigsawGameActivity.getString(R.string.dialog_rate_button);
                    GameDialogClickListener rateListener = new GameDialogClickListener(jigsawGameActivity, 2);
                    AppUtils.checkNetwork(jigsawGameActivity, new RateButtonCallback(completedDialog, false, rateText, rateListener));
                    completedDialog.setCloseAction(new GameDialogClickListener(jigsawGameActivity, 3));
                    jigsawGameActivity.shownDialog = completedDialog;
                    completedDialog.showFullscreen();
                } else if (!jigsawGameActivity.puzzleBoard.placedPieces.isEmpty()) {
                    EnsureDialog saveDialog = new EnsureDialog(jigsawGameActivity);
                    saveDialog.buildView();
                    saveDialog.centerWindow();
                    saveDialog.setTitleText(jigsawGameActivity.getString(R.string.important_title));
                    saveDialog.setCancelable(false);
                    saveDialog.setContentText(jigsawGameActivity.getString(R.string.save_progress_dialog));
                    saveDialog.setPositiveButton(new GameDialogClickListener(jigsawGameActivity, 4), jigsawGameActivity.getString(R.string.save_game));
                    saveDialog.setNegativeButton(new GameDialogClickListener(jigsawGameActivity, 5), jigsawGameActivity.getString(R.string.do_not_save_game), true, false);
                    saveDialog.setCloseAction(new GameDialogClickListener(jigsawGameActivity, 6));
                    jigsawGameActivity.shownDialog = saveDialog;
                    saveDialog.showFullscreen();
                } else {
                    jigsawGameActivity.resetTimer();
                }
                // This runs after either dialog is shown, so the clock stops while the player
                // decides. The dialogs' close actions (3 and 6) start a new ElapsedTimer only when
                // none is running.
                if (jigsawGameActivity.timerRunning) {
                    jigsawGameActivity.countdownTimer.cancel();
                    jigsawGameActivity.timerRunning = false;
                }
            }
        } else {
            View view = this.view;
            if (buttonId == R.id.side_pieces_switch_button) {
                RecyclerView recyclerView = jigsawGameActivity.pieceRecycler;
                if (recyclerView != null && recyclerView.getAdapter() instanceof PuzzleAdapter) {
                    PuzzleAdapter puzzleAdapter = (PuzzleAdapter) jigsawGameActivity.pieceRecycler.getAdapter();
                    boolean sidePiecesOnly = puzzleAdapter.sidePiecesOnly;
                    ArrayList arrayList = puzzleAdapter.allPieces;
                    // When sidePiecesOnly is true, the list switches back to allPieces. Otherwise it
                    // shows only sidePieces. The range notifications are followed by
                    // notifyDataSetChanged, which rebinds everything anyway.
                    if (sidePiecesOnly) {
                        puzzleAdapter.remainingPieces = arrayList;
                        puzzleAdapter.notifyItemRangeInserted(0, arrayList.size());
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
                    puzzleAdapter.context.getSharedPreferences("GLOBAL_MEMORY", 0).edit().putBoolean("side_pieces_switch", savedSidePiecesOnly).apply();
                    puzzleAdapter.sidePiecesOnly = !puzzleAdapter.sidePiecesOnly;
                    puzzleAdapter.notifyDataSetChanged();
                    if (view instanceof ImageButton) {
                        ((ImageButton) view).setImageResource(jigsawGameActivity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("side_pieces_switch", true) ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
                    }
                }
            } else if (buttonId == R.id.restart_button) {
                // Confirming posts a recreate 100 ms later (action 0). Nothing here happens while
                // the activity is inactive.
                if (jigsawGameActivity.isActive()) {
                    EnsureDialog restartDialog = new EnsureDialog(jigsawGameActivity);
                    restartDialog.buildView();
                    restartDialog.centerWindow();
                    restartDialog.setTitleText(jigsawGameActivity.getString(R.string.important_title));
                    restartDialog.setCancelable(false);
                    restartDialog.setContentText(jigsawGameActivity.getString(R.string.reset_progress_dialog));
                    restartDialog.setDoneAction(new GameDialogClickListener(jigsawGameActivity, 0));
                    restartDialog.setCloseAction(new DialogDismissListener(9));
                    jigsawGameActivity.shownDialog = restartDialog;
                    restartDialog.showFullscreen();
                }
            } else if (buttonId == R.id.background_button) {
                jigsawGameActivity.changeBackGround(view);
            } else {
                // This throws NullPointerException when the activity is null. The returned class
                // is not used.
                jigsawGameActivity.getClass();
                if (buttonId == R.id.hint_button) {
                    if (view instanceof ImageButton) {
                        // hint_switch defaults to false, and true means the original image is
                        // showing. This press therefore hides the hint and brings the board back.
                        if (jigsawGameActivity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("hint_switch", false)) {
                            PreferenceStore.setHintOn(jigsawGameActivity.getApplicationContext(), false);
                            SoundPlayer.play(jigsawGameActivity.getApplicationContext(), R.raw.show);
                            ViewAnimations.fadeOut(200, jigsawGameActivity.originalImage, 4);
                            ViewAnimations.fadeInAndNotify(800, jigsawGameActivity.boardLayout);
                        } else {
                            SoundPlayer.play(jigsawGameActivity.getApplicationContext(), R.raw.stars);
                            PreferenceStore.setHintOn(jigsawGameActivity.getApplicationContext(), true);
                            ViewAnimations.fadeOut(200, jigsawGameActivity.boardLayout, 4);
                            ViewAnimations.fadeInAndNotify(800, jigsawGameActivity.originalImage);
                            // An interstitial is requested only once hintCount has reached
                            // hintAdThreshold. Every hint shown while showHintAds is set
                            // increments the count, including the one that triggers the ad. For
                            // example, with a threshold of 3, the fourth hint is the first to
                            // request an ad.
                            if (jigsawGameActivity.showHintAds) {
                                if (jigsawGameActivity.hintCount >= JigsawGameActivity.hintAdThreshold) {
                                    AdManager adManager = jigsawGameActivity.adManager;
                                    if (adManager != null) {
                                        adManager.loadInterstitial(jigsawGameActivity, JigsawGameActivity.HINT_INTERSTITIAL_ID, new InterstitialCallback(jigsawGameActivity, 1));
                                    }
                                }
                                jigsawGameActivity.hintCount++;
                            }
                        }
                        ((ImageButton) view).setImageResource(!jigsawGameActivity.getApplicationContext().getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("hint_switch", false) ? R.drawable.ic_eye_white : R.drawable.ic_eye_red);
                    }
                } else if (buttonId == R.id.sound_button) {
                    if (view instanceof ImageButton) {
                        // The icon is picked after toggle, so it reflects the state read back
                        // after the toggle.
                        SoundPlayer.toggle(jigsawGameActivity.getApplicationContext());
                        ((ImageButton) view).setImageResource(AppUtils.isSoundOn(jigsawGameActivity.getApplicationContext()) ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);
                    }
                } else if (buttonId == R.id.music_button && (view instanceof ImageButton)) {
                    MusicPlayer.toggle(jigsawGameActivity.getApplicationContext());
                    ((ImageButton) view).setImageResource(AppUtils.isMusicOn(jigsawGameActivity.getApplicationContext()) ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
                }
            }
        }
    }
}
