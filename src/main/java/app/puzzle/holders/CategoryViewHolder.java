/*
 * Finds the tile's views once and fixes the picture size from the screen size, so every tile of
 * the grid gets the same cell. setLevel and loadImage are called per bind. An image is requested
 * only while the weakly held context is still reachable; otherwise the view keeps whatever it
 * showed before.
 */
package app.puzzle.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.lang.ref.WeakReference;

import utils.ScreenUtils;

/**
 * Holds one category tile of the dashboard (cv_category_image): its title, its level and a picture
 * of the category. Two tiles fit across the screen, each 5:3 high.
 */
public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final WeakReference<Context> contextRef;
    public final TextView titleText;
    public final TextView levelText;
    public final ImageView imageView;
    public final int imageWidth;
    public final int imageHeight;

    public CategoryViewHolder(Context context, View view) {
        super(view);
        contextRef = new WeakReference<>(context);
        titleText = view.findViewById(R.id.category_title);
        levelText = view.findViewById(R.id.category_level);
        imageView = view.findViewById(R.id.category_image);
        // The width is half the value ScreenUtils returns, minus 8. A value of 1080 gives 532, and
        // 532 × 1.6666666 then rounds to a height of 887.
        imageWidth = ScreenUtils.getScreenSize(context, true) / 2 - 8;
        imageHeight = Math.round(imageWidth * 1.6666666f);
        imageView.getLayoutParams().width = imageWidth;
        imageView.getLayoutParams().height = imageHeight;
    }

    /**
     * Shows "level/total", or only the count for the saved games.
     */
    public void setLevel(int level, int total, boolean saved) {
        // For saved games level is ignored. For example, level 3 and total 12 show 3/12, or just
        // 12 when saved.
        levelText.setText(saved ? String.valueOf(total) : level + "/" + total);
    }

    public void loadImage(String path) {
        Context context = contextRef.get();
        if (context != null) {
            Glide.with(context).load(path).override(imageWidth, imageHeight).centerCrop().into(imageView);
        }
    }
}
