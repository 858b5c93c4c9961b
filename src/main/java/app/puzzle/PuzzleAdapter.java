/*
 * Feeds the puzzle pieces still to be placed into a RecyclerView tray, animating each piece as it
 * is bound and wiring a DragTouchListener that can drag it out. The constructor shuffles the given
 * list in place and keeps it as both remainingPieces and allPieces, with sidePieces as a separate
 * list of the side pieces. touchX and touchY hold the current press point for the touch listeners,
 * -1 meaning none. A piece leaves through removeItem, which updates the lists and notifies the
 * RecyclerView.
 */
package app.puzzle;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.jigsaw.ui.PuzzlePiece;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import holder.PieceViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

public final class PuzzleAdapter extends RecyclerView.Adapter {
    public final ArrayList allPieces;
    public final Context context;
    public boolean sidePiecesOnly = false;
    public ArrayList remainingPieces;
    public final ArrayList sidePieces;
    public float touchX = -1.0f;
    public float touchY = -1.0f;

    public PuzzleAdapter(JigsawGameActivity jigsawGameActivity, ArrayList arrayList) {
        this.context = jigsawGameActivity;
        this.remainingPieces = arrayList;
        // The caller's list is shuffled in place, so the caller sees the new order too.
        Collections.shuffle(arrayList);
        this.allPieces = arrayList;
        this.sidePieces = new ArrayList();
        // sidePieces starts out holding every side piece.
        Iterator it = this.remainingPieces.iterator();
        while (it.hasNext()) {
            PuzzlePiece next = (PuzzlePiece) it.next();
            if (next.sidePiece) {
                this.sidePieces.add(next);
            }
        }
    }

    public final void removeItem(PieceHolder pieceHolder, int i) {
        pieceHolder.view.clearAnimation();
        pieceHolder.view.setOnTouchListener(null);
        pieceHolder.imageHolder.imageView.setImageBitmap(null);
        PuzzlePiece puzzlePiece = (PuzzlePiece) this.remainingPieces.get(i);
        removeItemData(puzzlePiece);
        // Rows after i are rebound by notifyItemRangeChanged so each gets a new DragTouchListener
        // carrying its shifted position. Example: with 5 pieces, removing index 2 leaves 4 and
        // notifies the range starting at 2 with count 4.
        notifyItemRemoved(i);
        notifyItemRangeChanged(i, this.remainingPieces.size());
    }

    public final void removeItemData(PuzzlePiece puzzlePiece) {
        // A piece not in remainingPieces is ignored, so a repeated removal changes nothing.
        if (this.remainingPieces.contains(puzzlePiece)) {
            this.remainingPieces.remove(puzzlePiece);
            this.allPieces.remove(puzzlePiece);
            if (puzzlePiece.sidePiece) {
                this.sidePieces.remove(puzzlePiece);
            }
        }
    }

    public final int getItemCount() {
        return this.remainingPieces.size();
    }

    public final int getItemViewType(int i) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return i;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int animation;
        PieceHolder pieceHolder = (PieceHolder) viewHolder;
        PieceViewHolder imageHolder = pieceHolder.imageHolder;
        imageHolder.imageView.setImageBitmap(((PuzzlePiece) this.remainingPieces.get(i)).bitmap);
        // Picks one of three entry effects at random: 0 maps to a bouncing double spin with a
        // slide in from 1000 pixels to the right, 1 to a spin while growing from 20 percent and
        // fading in, 2 to a plain fade in.
        int nextInt = new Random().nextInt(3);
        if (nextInt == 0) {
            animation = 1;
        } else if (nextInt == 1) {
            animation = 2;
        } else {
            animation = nextInt != 2 ? 0 : 3;
        }
        View view = pieceHolder.view;
        if (animation != 3) {
            if (animation == 0) {
                ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{0.0f, -360.0f}).setDuration(500).start();
                ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.5f, 1.0f}).setDuration(500).start();
                ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.5f, 1.0f}).setDuration(500).start();
            } else if (animation == 1) {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{0.0f, 720.0f}).setDuration(800);
                rotation.setInterpolator(new BounceInterpolator());
                ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, new float[]{1000.0f, 0.0f}).setDuration(600);
                rotation.start();
                translationX.start();
            } else if (animation == 2) {
                ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{0.0f, 360.0f}).setDuration(500).start();
                ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2f, 1.0f}).setDuration(700).start();
                ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2f, 1.0f}).setDuration(700).start();
                ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(700).start();
            }
        } else {
            ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(500).start();
        }
        // The listener captures position i as of this bind, which is why removals trigger a rebind
        // of the following rows.
        view.setOnTouchListener(new DragTouchListener(this, i, pieceHolder));
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cv_image_only, viewGroup, false);
        PieceViewHolder pieceViewHolder = new PieceViewHolder(context, view);
        return new PieceHolder(view, pieceViewHolder);
    }
}
