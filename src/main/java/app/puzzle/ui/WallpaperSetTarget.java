/*
 * Receives the screen-sized puzzle image that applyWallpaper loads through Glide, sets it as the
 * wallpaper, and then updates the fragment's open dialog. From API N the wallpaper goes to the
 * screens named by target; earlier versions ignore target. After a successful set the dialog shows
 * a confirmation text, a done action and a share button; after an IOException only the close
 * button comes back.
 */
package app.puzzle.ui;

import android.app.WallpaperManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import app.action.DialogDismissListener;
import app.ui.ViewClickListener;
import app.viewtarget.SizedTarget;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.IOException;

public final class WallpaperSetTarget extends SizedTarget {

  public final DifficultyFragment fragment;
  public final WallpaperManager wallpaperManager;
  public final int target;

  /**
   * target is any WallpaperManager flags value; 0 is passed on the pre-N path.
   */
  public WallpaperSetTarget(DifficultyFragment fragment,
                     WallpaperManager wallpaperManager, int target) {
    this.fragment = fragment;
    this.wallpaperManager = wallpaperManager;
    this.target = target;
  }

  @Override
  public void onResourceReady(Object resource) {
    // The cast requires a BitmapDrawable; any other drawable throws ClassCastException, which the
    // catch below does not cover.
    Drawable WallpaperDrawable = (Drawable)resource;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // A null crop rectangle uses the whole bitmap, and true allows the system to back up the
        // wallpaper.
        this.wallpaperManager.setBitmap(((BitmapDrawable)WallpaperDrawable).getBitmap(), null, true, this.target);
      } else {
        this.wallpaperManager.setBitmap(((BitmapDrawable)WallpaperDrawable).getBitmap());
      }
      // Runs only after the wallpaper was set. On IOException the dialog keeps its earlier text
      // and buttons, and its close button shows again.
      this.fragment.dialog.setContentText(this.fragment
          .getString(R.string.dialog_wallpaper_confirm));
      this.fragment.dialog.setDoneAction(new DialogDismissListener(8));
      this.fragment.dialog.setCenterCallback(this.fragment.getString(R.string.share_by_whatsapp),
          this.fragment.getResources().getDimension(R.dimen.text_size_normal),
          new ViewClickListener(this, 1));
    } catch (IOException e) {
      e.toString();
      this.fragment.dialog.closeButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onLoadCleared(Drawable errorDrawable) {
  }
}
