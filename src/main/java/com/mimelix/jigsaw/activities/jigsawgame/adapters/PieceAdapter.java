/*
 * Serves the remaining pieces to a RecyclerView through a filtered copy. filter rebuilds shown
 * from remaining whenever the list or the edge-only switch changes, then redraws everything. A
 * drag begins in startDrag, which remembers the piece, and placePiece later takes it off the
 * board, moves it within remaining and filters again. Positions from the RecyclerView index shown,
 * not remaining.
 */
package com.mimelix.jigsaw.activities.jigsawgame.adapters;

import android.content.ClipData;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimelix.jigsaw.activities.jigsawgame.JigsawGameActivity;
import com.mimelix.jigsaw.activities.jigsawgame.puzzle.PuzzleBoard;
import com.mimelix.jigsaw.global.GameOptions;

import app.jigsaw.ui.PuzzlePiece;

import java.util.ArrayList;

/**
 * The older game screen's piece strip: the pieces not on the board, all of them or only the edge
 * pieces ("side_pieces_switch"). A long press starts dragging a piece, from here or from the
 * board; a piece dropped on the strip goes in at the drop position.
 */
public final class PieceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final JigsawGameActivity activity;
    private final PuzzleBoard board;
    /**
     * The caller's list, changed in place here; it holds every piece off the board, and shown is
     * only its visible subset.
     */
    private final ArrayList<PuzzlePiece> remaining;
    private final ArrayList<PuzzlePiece> shown = new ArrayList<>();
    /**
     * Set by startDrag and cleared by placePiece, so a drop with no drag started here does
     * nothing.
     */
    private PuzzlePiece dragged;

    public PieceAdapter(JigsawGameActivity activity, PuzzleBoard board, ArrayList<PuzzlePiece> remaining) {
        this.activity = activity;
        this.board = board;
        this.remaining = remaining;
        filter();
    }

    private void filter() {
        shown.clear();
        boolean all = GameOptions.isSidePiecesOn(activity);
        for (PuzzlePiece piece : remaining) {
            if (all || piece.sidePiece) {
                shown.add(piece);
            }
        }
        // A full refresh, since filtering can add or drop items anywhere in the list.
        notifyDataSetChanged();
    }

    public boolean startDrag(View view, PuzzlePiece piece) {
        dragged = piece;
        // The piece travels as the drag's local state. The result becomes the long-click result,
        // so a drag that starts consumes the press.
        return view.startDragAndDrop(ClipData.newPlainText("piece", ""), new View.DragShadowBuilder(view), piece, 0);
    }

    /**
     * Puts the dragged piece into the strip at the given position.
     */
    public void placePiece(int position) {
        PuzzlePiece piece = dragged;
        if (piece == null) {
            return;
        }
        dragged = null;
        board.removeFromBoard(piece);
        remaining.remove(piece);
        // The piece goes just before whatever is shown at the drop position. Example: remaining
        // [A,B,C,D], shown [B,D], a drop at position 1 picks D at index 3, giving [A,B,C,P,D].
        // Position 2 or more, or a next that is the piece itself (indexOf gives -1), appends it at
        // the end.
        PuzzlePiece next = position < shown.size() ? shown.get(position) : null;
        int at = next == null ? -1 : remaining.indexOf(next);
        remaining.add(at < 0 ? remaining.size() : at, piece);
        filter();
    }

    public void remove(PuzzlePiece piece) {
        // Filters again only when the piece was actually in the list.
        if (remaining.remove(piece)) {
            filter();
        }
    }

    /**
     * Whether the strip shows nothing while pieces remain (the edge pieces are used up).
     */
    public boolean hasOnlyHiddenPieces() {
        return shown.isEmpty() && !remaining.isEmpty();
    }

    public boolean hasNoPieces() {
        return remaining.isEmpty();
    }

    /**
     * Shows every remaining piece again.
     */
    public void showAllPieces() {
        // The switch is saved, so every piece stays visible on later screens too.
        GameOptions.setSidePiecesOn(activity, true);
        filter();
    }

    public void toggleSidePieces() {
        GameOptions.setSidePiecesOn(activity, !GameOptions.isSidePiecesOn(activity));
        filter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAdjustViewBounds(true);
        view.setPadding(8, 8, 8, 8);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuzzlePiece piece = shown.get(position);
        ((ImageView) holder.itemView).setImageBitmap(piece.bitmap);
        holder.itemView.setOnLongClickListener(view -> startDrag(view, piece));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
