/*
 * Routes drag events for puzzle pieces to one of three behaviours chosen by kind. Kinds 0 and 1
 * take a PuzzleBoard as target and pass drops to its handleDrop. Any other kind takes the game
 * activity and puts a dropped piece back into the tray's PuzzleAdapter lists. The dragged piece is
 * read from DragState, not from the event. Kind 1 is the board's own listener: after a drop it
 * switches the tray back to all pieces once no side piece remains. On drag end, kinds 0 and 1
 * stamp the board's lastClickTime, which PieceTouchListener checks to ignore a new touch within
 * 100 ms.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageButton;

import app.puzzle.PuzzleAdapter;

import core.DragState;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.ArrayList;

/**
 * This class handles events relevant for dragging of piece views.
 *
 * @see PuzzleBoard
 *
 */
public final class PieceDragListener implements View.OnDragListener {

    /**
     * Picks the branch of onDrag. Kinds other than 0 and 1 expect target to be a
     * JigsawGameActivity; a wrong pairing throws a ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public PieceDragListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDrag(View view, DragEvent event)  {
        switch (kind) {
            case 0:
                PuzzleBoard board = ((PuzzleBoard) target);
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    board.handleDrop(event);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    // With this stamp, PieceTouchListener treats an ACTION_DOWN less than 100 ms
                    // after the drag ended as a click instead of starting another drag.
                    board.lastClickTime = SystemClock.elapsedRealtime();
                    return view.performClick();
                }
                return true;
            case 1:
                board = ((PuzzleBoard) target);
                switch (event.getAction()) {
                    // These hover actions only redraw the board. Arrow cases do not fall through,
                    // so the drop handling below runs only for ACTION_DROP.
                    case DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                            DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DRAG_EXITED ->
                            view.invalidate();
                    case DragEvent.ACTION_DROP -> {
                        board.handleDrop(event);
                        JigsawGameActivity gameActivity = board.activity;
                        PuzzleAdapter adapter = (PuzzleAdapter) gameActivity.pieceRecycler.getAdapter();
                        if (adapter != null) {
                            // Only when no side piece is left in the list and allPieces is not
                            // empty: shows all pieces again, stores side_pieces_switch as true and
                            // flips sidePiecesOnly, which is true here and so becomes false.
                            if (adapter.sidePieces.isEmpty()) {
                                ArrayList<PuzzlePiece> allPieces = adapter.allPieces;
                                if (!allPieces.isEmpty()) {
                                    if (adapter.sidePiecesOnly && adapter.sidePieces.isEmpty()) {
                                        adapter.remainingPieces = allPieces;
                                        adapter.notifyItemRangeChanged(0, allPieces.size());
                                        adapter.context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("side_pieces_switch", true).apply();
                                        adapter.sidePiecesOnly = !adapter.sidePiecesOnly;
                                        adapter.notifyDataSetChanged();
                                    }
                                    ((ImageButton) gameActivity.findViewById(R.id.side_pieces_switch_button)).setImageResource((gameActivity.getApplicationContext()).getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("side_pieces_switch", true) ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
                                }
                            }
                        }
                    }
                    case DragEvent.ACTION_DRAG_ENDED -> {
                        board.lastClickTime = SystemClock.elapsedRealtime();
                        return view.performClick();
                    }
                }
                return true;
        }

        JigsawGameActivity activity = ((JigsawGameActivity) target);
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // The drop position is the adapter position of the tray row under the drop point. With
            // no row there, or a row with a negative adapter position, the piece goes to position
            // 0.
            int dropPosition = 0;
            View childView = activity.pieceRecycler.findChildViewUnder(event.getX(), event.getY());
            if (childView != null) {
                dropPosition = activity.pieceRecycler.getChildAdapterPosition(childView);
                if (dropPosition < 0) dropPosition = 0;
            }
            if (activity.pieceRecycler.getAdapter() != null) {
                PuzzleAdapter adapter = (PuzzleAdapter) activity.pieceRecycler.getAdapter();
                PuzzlePiece puzzlePiece = DragState.instance.draggedPiece;
                // Marks the piece as off the board before it re-enters the tray lists.
                puzzlePiece.position = PuzzlePiece.UNPLACED;
                // remainingPieces always gets the piece and the inserted row; side pieces also go
                // to the other list (allPieces while sidePiecesOnly, sidePieces otherwise).
                if (adapter.sidePiecesOnly) {
                    if (puzzlePiece.sidePiece) {
                        adapter.remainingPieces.add(dropPosition, puzzlePiece);
                        adapter.notifyItemInserted(dropPosition);
                    }
                    adapter.allPieces.add(dropPosition, puzzlePiece);
                } else {
                    if (puzzlePiece.sidePiece) {
                        if (adapter.sidePieces != null) {
                            // Appends instead of inserting when the position is past the end of
                            // sidePieces, because List.add(index, item) throws for an index above
                            // the size. For example, position 7 with 5 side pieces appends at
                            // index 5.
                            if (dropPosition > adapter.sidePieces.size()) {
                                adapter.sidePieces.add(puzzlePiece);
                            } else {
                                adapter.sidePieces.add(dropPosition, puzzlePiece);
                            }
                        }
                    }
                    adapter.remainingPieces.add(dropPosition, puzzlePiece);
                    adapter.notifyItemInserted(dropPosition);
                }
            }
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            // A piece dropped outside the board and the tray is in neither of them any more, so it
            // goes back to the front of the tray.
            PuzzleAdapter adapter = (PuzzleAdapter) activity.pieceRecycler.getAdapter();
            PuzzlePiece piece = DragState.instance.draggedPiece;
            // Restores the piece only when the drag ended without an accepted drop and the piece
            // is in neither the tray's allPieces nor the board's placedPieces. This keeps a piece
            // already put back by a drop from being added twice.
            if (!event.getResult() && adapter != null && piece != null && !adapter.allPieces.contains(piece)
                    && !activity.puzzleBoard.placedPieces.contains(piece)) {
                piece.position = PuzzlePiece.UNPLACED;
                adapter.allPieces.add(0, piece);
                if (piece.sidePiece) {
                    adapter.sidePieces.add(0, piece);
                }
                // Uses a full refresh because rows were added at the front of the lists.
                adapter.notifyDataSetChanged();
            }
            // Runs for every drag end on this listener, whether or not the piece was restored.
            view.performClick();
        }
        return true;
    }

}
