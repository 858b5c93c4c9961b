/*
 * Shows a fixed list of background images from ImageIds in a RecyclerView, loading each with Glide
 * at a size derived from the screen. Each cell is a PieceViewHolder whose clicks are handled by a
 * GridClickListener given this adapter and that holder.
 */
package app.puzzle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import utils.ScreenUtils;

import game.ImageIds;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import holder.PieceViewHolder;

public final class ImageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public BackgroundSelectListener listener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public final int getItemCount() {
        return 11;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PieceViewHolder pieceViewHolder = (PieceViewHolder) viewHolder;
        // position indexes ImageIds.ids directly, so the array needs at least as many entries as
        // getItemCount reports.
        int imageRes = ImageIds.ids[position];
        Context context = pieceViewHolder.contextRef.get();
        int width = ScreenUtils.getImageWidth(context, true);
        // Height is width times 5/3, rounded; a 300 pixel width gives a 500 pixel height.
        int height = Math.round((float) width * 1.6666666f);
        Glide.with(context).load(imageRes).override(width, height).into(pieceViewHolder.imageView);
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cv_image_only, viewGroup, false);
        PieceViewHolder pieceViewHolder = new PieceViewHolder(context, view);
        view.setOnClickListener(new GridClickListener(4, this, pieceViewHolder));
        return pieceViewHolder;
    }

    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Drops the bitmap from every attached PieceViewHolder and nulls its imageView, so the
        // images are no longer referenced once the adapter is detached.
        for (int childIndex = 0; childIndex < recyclerView.getChildCount(); childIndex++) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(childIndex));
            if (childViewHolder instanceof PieceViewHolder) {
                PieceViewHolder pieceViewHolder = (PieceViewHolder) childViewHolder;
                ImageView imageView = pieceViewHolder.imageView;
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    pieceViewHolder.imageView = null;
                }
            }
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
