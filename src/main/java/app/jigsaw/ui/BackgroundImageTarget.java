/*
 * Receives a loaded drawable and installs it as the background of the game activity's background
 * layout, then dismisses the background dialog if the activity holds one.
 */
package app.jigsaw.ui;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import app.viewtarget.SizedTarget;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class BackgroundImageTarget extends SizedTarget {

    public final JigsawGameActivity activity;

    public BackgroundImageTarget(JigsawGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
        LinearLayout background = activity.findViewById(R.id.background);
        background.setBackground(drawable);
        if (activity.backgroundDialog != null) {
            activity.backgroundDialog.dismiss();
        }
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {}
}
