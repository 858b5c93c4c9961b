package com.mimelix.jigsaw.activities.jigsawgame.puzzle;

import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimelix.jigsaw.activities.jigsawgame.JigsawGameActivity;
import com.mimelix.jigsaw.activities.jigsawgame.adapters.PieceAdapter;

import app.jigsaw.ui.PuzzlePiece;

import audio.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utils.AppUtils;

/**
 * The older game screen's board: the original image cut into rows x columns pieces (rows across,
 * columns down, so pieces stay near square on the tall board), shuffled into the piece strip.
 * A piece dropped on the board snaps to the slot under the finger; a misplaced one stays grey and
 * can be dragged again. Positions are slot coordinates, (-1,-1) for a piece in the strip.
 */
public final class PuzzleBoard implements View.OnDragListener {

    private final JigsawGameActivity activity;
    private final int rows;
    private final int columns;
    private final ArrayList<PuzzlePiece> pieces = new ArrayList<>();
    private final HashMap<PuzzlePiece, ImageView> pieceViews = new HashMap<>();
    private final ColorMatrixColorFilter grayFilter = AppUtils.createGrayFilter();
    private int pieceWidth;
    private int pieceHeight;
    private PieceAdapter adapter;

    public PuzzleBoard(JigsawGameActivity activity, int rows, int columns) {
        this.activity = activity;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Cuts the pieces from the original image at the board's size and fills the piece strip.
     */
    public void build() {
        RelativeLayout board = activity.getGameLayout();
        ViewGroup.LayoutParams size = board.getLayoutParams();
        pieceWidth = size.width / rows;
        pieceHeight = size.height / columns;
        Bitmap image = Bitmap.createScaledBitmap(activity.getOriginalImage(), pieceWidth * rows, pieceHeight * columns, true);
        for (int y = 0; y < columns; y++) {
            for (int x = 0; x < rows; x++) {
                Bitmap bitmap = Bitmap.createBitmap(image, x * pieceWidth, y * pieceHeight, pieceWidth, pieceHeight);
                boolean side = x == 0 || y == 0 || x == rows - 1 || y == columns - 1;
                pieces.add(new PuzzlePiece(bitmap, new Point(x, y), side));
            }
        }
        ArrayList<PuzzlePiece> strip = new ArrayList<>(pieces);
        Collections.shuffle(strip);
        adapter = new PieceAdapter(activity, this, strip);
        RecyclerView recycler = activity.getPieceRecycler();
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        board.setOnDragListener(this);
    }

    public ArrayList<PuzzlePiece> getPieces() {
        return pieces;
    }

    /**
     * Puts the pieces back where a saved game had them ("x.y:correctX.correctY", comma-separated).
     */
    public void restorePositions(String positions) {
        for (String entry : positions.split(",")) {
            String[] points = entry.split(":");
            String[] current = points[0].split("\\.");
            String[] correct = points[1].split("\\.");
            Point slot = new Point(Integer.parseInt(current[0]), Integer.parseInt(current[1]));
            Point solution = new Point(Integer.parseInt(correct[0]), Integer.parseInt(correct[1]));
            for (PuzzlePiece piece : pieces) {
                if (piece.solution.equals(solution) && !slot.equals(PuzzlePiece.UNPLACED)) {
                    place(piece, slot);
                }
            }
        }
        activity.refreshPuzzlePieces();
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof PuzzlePiece) {
            PuzzlePiece piece = (PuzzlePiece) event.getLocalState();
            int x = Math.max(0, Math.min(rows - 1, (int) (event.getX() / pieceWidth)));
            int y = Math.max(0, Math.min(columns - 1, (int) (event.getY() / pieceHeight)));
            place(piece, new Point(x, y));
            SoundPlayer.play(activity, piece.position.equals(piece.solution) ? SoundPlayer.correctSound : SoundPlayer.wrongSound);
            activity.refreshPuzzlePieces();
            if (isSolved()) {
                activity.puzzleComplete();
            }
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            activity.showPieces();
        }
        return true;
    }

    /**
     * Moves the piece to the slot, out of the strip. A piece in its own slot is locked.
     */
    private void place(PuzzlePiece piece, Point slot) {
        adapter.remove(piece);
        ImageView view = pieceViews.get(piece);
        if (view == null) {
            view = new ImageView(activity);
            view.setImageBitmap(piece.bitmap);
            view.setOnLongClickListener(pieceView -> adapter.startDrag(pieceView, piece));
            pieceViews.put(piece, view);
            activity.getGameLayout().addView(view);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pieceWidth, pieceHeight);
        params.leftMargin = slot.x * pieceWidth;
        params.topMargin = slot.y * pieceHeight;
        view.setLayoutParams(params);
        piece.position = slot;
        boolean correct = slot.equals(piece.solution);
        view.setEnabled(!correct);
        view.setColorFilter(correct ? null : grayFilter);
    }

    /**
     * Takes the piece off the board, when it is there.
     */
    public void removeFromBoard(PuzzlePiece piece) {
        ImageView view = pieceViews.remove(piece);
        if (view != null) {
            activity.getGameLayout().removeView(view);
        }
        piece.position = PuzzlePiece.UNPLACED;
    }

    private boolean isSolved() {
        for (PuzzlePiece piece : pieces) {
            if (!piece.position.equals(piece.solution)) {
                return false;
            }
        }
        return true;
    }
}
