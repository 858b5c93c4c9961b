/*
 * Routes clicks on DifficultyFragment views by action id. Id 0 calls clickWithDelay on the start
 * text with 200 and then runs DifficultyActionCallback action 0, which launches the game. Ids 1, 2
 * and 3 apply the wallpaper to the home screen, to the lock screen, or with no flags on versions
 * before N. Any other id opens the rate dialog, filled from string resources.
 */
package app.puzzle.ui;

import android.app.WallpaperManager;
import android.view.View;

import app.ads.ViewAnimations;
import app.rating.RateDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

public final class DifficultyClickListener implements View.OnClickListener {

  public final DifficultyFragment fragment;
  public final int actionId;

  public DifficultyClickListener(DifficultyFragment fragment, int actionId) {
    this.actionId=actionId;
    this.fragment=fragment;
  }
    @Override
    public void onClick(View v) {
      switch (actionId) {
        case 0:
          ViewAnimations.clickWithDelay(fragment.startGameText, 200
              , new DifficultyActionCallback(fragment, 0));
          return;
        case 1:
          fragment.applyWallpaper(WallpaperManager.FLAG_SYSTEM);
          return;
        case 2:
          fragment.applyWallpaper(WallpaperManager.FLAG_LOCK);
          return;
        case 3:
          // WallpaperSetTarget ignores this value before API N, where this listener is used.
          fragment.applyWallpaper(0);
          return;
        default:
          // Uses getActivity(), which returns null once the fragment is detached, unlike the
          // requireActivity calls elsewhere.
          RateDialog.show(fragment.getActivity(),
              fragment.getString(R.string.dialog_rate_title),
              fragment.getString(R.string.dialog_rate_content),
              fragment.getString(R.string.dialog_rate_continue),
              fragment.getString(R.string.dialog_rate_message),
              fragment.getString(R.string.dialog_rate_click),
              fragment.getString(R.string.dialog_rate_later),
              fragment.getString(R.string.dialog_rate_no),
              fragment.getString(R.string.dialog_rate_cancel),
              fragment.getString(R.string.dialog_rate_thanks),
              3, -1, -1);
      }
    }
}
