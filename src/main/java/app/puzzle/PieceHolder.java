/*
 * Row holder for the puzzle tray that keeps the row's root view and the PieceViewHolder built on
 * that same view, whose imageView shows the piece.
 */
package app.puzzle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import holder.PieceViewHolder;

public final class PieceHolder extends RecyclerView.ViewHolder {
    public final PieceViewHolder imageHolder;
    public final View view;

    public PieceHolder(View view, PieceViewHolder imageHolder) {
        super(view);
        this.view = view;
        this.imageHolder = imageHolder;
    }
}
