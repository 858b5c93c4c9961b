/*
 * Looks up a thumbnail's views once per holder and works out the tile size from the screen, so
 * binding code can reuse both. The context is held weakly. locked and flipped are public flags
 * that other code changes, as UiCallbackRunnable does with flipped. Each holder owns one
 * EraseAnimator.
 */
package app.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.lang.ref.WeakReference;

import utils.ScreenUtils;

/**
 * Holds one puzzle thumbnail of a category grid (cv_content_image): the picture, its lock and its
 * badge. Three thumbnails fit across the screen, each 5:3 high.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * A weak reference does not keep the context alive if the holder outlives it.
     */
    public final WeakReference<Context> contextRef;
    public final ImageView image;
    public final ImageView lockIcon;
    public final View contentView;
    public final View badge;
    public final int width;
    public final int height;
    public final EraseAnimator animator = new EraseAnimator();
    public boolean locked;
    public boolean flipped;

    public ItemViewHolder(Context context, View view) {
        super(view);
        contextRef = new WeakReference<>(context);
        image = view.findViewById(R.id.content_image);
        lockIcon = view.findViewById(R.id.content_lock);
        contentView = view.findViewById(R.id.content_layout);
        badge = view.findViewById(R.id.content_badge);
        // Example with a screen size of 1080: 1080 / 3 - 8 = 352 px wide, and 352 * 1.6666666
        // rounds to 587 px high.
        width = ScreenUtils.getScreenSize(context, true) / 3 - 8;
        height = Math.round(width * 1.6666666f);
    }

    /**
     * The erase effect of a deleted saved game.
     */
    public static final class EraseAnimator {

        /**
         * Fades and shrinks the view. The row is removed 1 s after the tap, so the effect ends
         * before that and leaves the view as it was for its next use.
         */
        public void animate(int size, long duration, View view) {
            // Math.min caps the effect at 900 ms, so a duration of 1500 still runs for 900 ms. The
            // end action restores alpha and scale to 1 because the holder's view is reused for
            // other items.
            view.animate().alpha(0f).scaleX(0.2f).scaleY(0.2f).setDuration(Math.min(duration, 900L))
                    .withEndAction(() -> {
                        view.setAlpha(1f);
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    });
        }
    }
}
