/*
 * Receives a loaded bitmap for the activity's original-image preview and shows it in the given
 * ImageView with the supplied layout parameters.
 */
package app.jigsaw.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.viewtarget.SizedTarget;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class PuzzleImageTarget extends SizedTarget {

    public final JigsawGameActivity activity;
    public final int width, height;
    public final ImageView imageView;
    public final ViewGroup.LayoutParams layoutParams;

    public PuzzleImageTarget(
            JigsawGameActivity activity,
            int targetWidth, int targetHeight,
            int width, int height,
            ImageView imageView,
            ViewGroup.LayoutParams layoutParams) {

        // targetWidth and targetHeight go to SizedTarget as the requested size; width and height
        // are kept separately and only gate display.
        super(targetWidth, targetHeight);
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onResourceReady(Object resource) {
        Bitmap bitmap = (Bitmap) resource;
        // A zero or negative width or height leaves the bitmap unused and the preview visibility
        // unchanged.
        if (width > 0 && height > 0) {
            activity.originalImage.setVisibility(View.VISIBLE);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
        // Drops the bitmap from the view once the loader clears the resource.
        imageView.setImageBitmap(null);
    }
}
