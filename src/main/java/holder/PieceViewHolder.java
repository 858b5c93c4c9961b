/*
 * A recycler view holder that looks up the cv_image view once, at construction, so every later
 * bind reuses it.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.lang.ref.WeakReference;

/**
 * Holds the image view of one cv_image_only row: a background choice or a piece in the tray.
 */
public class PieceViewHolder extends RecyclerView.ViewHolder {

    public final WeakReference<Context> contextRef;
    public ImageView imageView;

    public PieceViewHolder(Context context, View view) {
        super(view);
        // The weak reference lets the context be garbage-collected while the holder is still
        // alive, after which get() returns null.
        contextRef = new WeakReference<>(context);
        imageView = view.findViewById(R.id.cv_image);
    }
}
