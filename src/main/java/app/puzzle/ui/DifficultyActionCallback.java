/*
 * Runs the work that follows a click on DifficultyFragment. Action 0 starts JigsawGameActivity
 * with the puzzle path, the chosen difficulty, the reward, and the saved positions and solve time
 * for that difficulty, taken from the fragment's loader arrays. Each missing piece is logged to
 * Crashlytics and its extra is left out, while a null puzzle item skips the launch. Any other
 * action builds a fullscreen EnsureDialog with wallpaper buttons, a rate button and a close
 * action, and stores it in fragment.dialog, where DifficultyClickListener and WallpaperSetTarget
 * later use it.
 */
package app.puzzle.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.action.DialogDismissListener;
import app.ads.Action;
import app.ads.ViewAnimations;
import core.AppPreferences;
import app.ui.ClickWrapper;
import app.ui.RateButtonCallback;
import app.ui.EnsureDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import utils.AppUtils;

public final class DifficultyActionCallback implements Action {

  public final DifficultyFragment fragment;
  public final int action;

  public DifficultyActionCallback(DifficultyFragment fragment, int action) {
    this.action= action;
    this.fragment = fragment;
  }

  @Override
  public void run() {
    switch (action) {
      case 0:
        // The pulse started in onCreateView is stopped before leaving the screen, and the text is
        // kept visible.
        ViewAnimations.stopPulseSetVisibility(View.VISIBLE, fragment.startGameText);
        try {
          Intent intent = new Intent(fragment.requireActivity(), JigsawGameActivity.class);

          intent.putExtra("fromDifficultyFragment", true);

          if (fragment.puzzleItem != null) {

            intent.putExtra("filePath", fragment.puzzleItem);
            if (fragment.seekBar != null) {
              // Progress is offset by 2, so progress 0 means difficulty 2; DifficultyFragment sets
              // progress to difficulty - 2, which inverts this.
              intent.putExtra("difficulty", fragment.seekBar.getProgress() + 2);
            } else {
              FirebaseCrashlytics.getInstance().log("DifficultySelector is null on startJigsawGame");
            }
            intent.putExtra("reward", fragment.reward);
            if (fragment.positions != null && fragment.seekBar != null) {
              int difficulty = fragment.seekBar.getProgress() + 2;
              // The arrays hold 11 slots indexed by difficulty, so progress 8 gives index 10, the
              // last valid slot; anything above is only logged.
              if (difficulty >= 0 && difficulty < fragment.positions.length) {
                intent.putExtra("positions", fragment.positions[difficulty]);
              } else {
                FirebaseCrashlytics.getInstance().log("Invalid position in startJigsawGame");
              }
            } else {
              FirebaseCrashlytics.getInstance().log("StartedPuzzlesPositions is null on startJigsawGame");
            }
            if (fragment.savedSolveTimes != null && fragment.seekBar != null) {
              int difficulty = fragment.seekBar.getProgress() + 2;
              if (difficulty >= 0 && difficulty < fragment.savedSolveTimes.length) {
                intent.putExtra("solve_time", fragment.savedSolveTimes[difficulty]);
              } else {
                FirebaseCrashlytics.getInstance().log("Invalid position in startJigsawGame");
              }
            } else {
              FirebaseCrashlytics.getInstance().log("CurrentTime is null on startJigsawGame");
            }
            fragment.startActivity(intent);
          } else {
            FirebaseCrashlytics.getInstance().log("Item is null on startJigsawGame");
          }
        } catch (Exception e) {
          e.toString();
        }
        return;
      default:
        EnsureDialog dialog = new EnsureDialog(fragment.requireContext());
        dialog.buildView();
        dialog.setCancelable(false);
        dialog.centerWindow();
        dialog.setTitleText(fragment.getString(R.string.dialog_wallpaper_button));
        dialog.setContentImage(fragment.puzzleItem);
        dialog.setContentText(fragment.getString(R.string.dialog_wallpaper_text));

        // Stored before the buttons are wired, because each DifficultyClickListener and
        // WallpaperSetTarget reach the dialog through fragment.dialog.
        fragment.dialog = dialog;
        // From API N the user picks the home screen (listener 1) or the lock screen (listener 2);
        // earlier versions offer one button, listener 3, which passes no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          dialog.setNegativeCallback(fragment.getString(R.string.dialog_wallpaper_home_screen_button),
              new DifficultyClickListener(fragment, 1));

          String buttonText = fragment.getString(R.string.dialog_wallpaper_lock_screen_button);
          DifficultyClickListener callback = new DifficultyClickListener(fragment, 2);
          // The positive button is set up here directly: its container and the button are made
          // visible, and an empty label falls back to "confirm".
          if (dialog.defaultButtons.getVisibility() == View.GONE) {
            dialog.defaultButtons.setVisibility(View.VISIBLE);
          }
          if (dialog.positiveButton.getVisibility() == View.GONE) {
            dialog.positiveButton.setVisibility(View.VISIBLE);
          }
          if ("".equals(buttonText)) {
            dialog.positiveButton.setText("confirm");
          } else {
            dialog.positiveButton.setText(buttonText);
          }
          dialog.positiveButton.setOnClickListener(new ClickWrapper(dialog, callback, 6));
        } else {
          dialog.setNegativeCallback(fragment.getString(R.string.dialog_wallpaper_home_screen_button),
              new DifficultyClickListener(fragment, 3));
        }
        // Reads the dialog back from the fragment; it is the same object stored above.
        dialog = fragment.dialog;
        String title = fragment.getString(R.string.dialog_rate_button);
        // The rated flag defaults to false when it was never saved; listener 4 opens the rate
        // dialog.
        boolean is_rated = AppPreferences.getInstance()
            .sharedPreferences.getBoolean("key_app_is_rated", false);
        DifficultyClickListener callback = new DifficultyClickListener(fragment, 4);
        RateButtonCallback config = new RateButtonCallback(dialog, is_rated, title, callback);
        AppUtils.checkNetwork(dialog.context, config);
        // The close action is set last, and showFullscreen displays the fully built dialog.
        dialog.setCloseAction(new DialogDismissListener(7));
        fragment.dialog.showFullscreen();
    }
  }
}
