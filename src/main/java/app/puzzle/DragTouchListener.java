package app.puzzle;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import app.jigsaw.ui.PieceShadowBuilder;
import app.jigsaw.ui.PuzzlePiece;

import core.DragState;

public final class DragTouchListener implements View.OnTouchListener {
    public final PuzzleAdapter adapter;
    public final int position;
    public final PieceHolder pieceHolder;

    public DragTouchListener(PuzzleAdapter adapter, int position, PieceHolder pieceHolder) {
        this.adapter = adapter;
        this.position = position;
        this.pieceHolder = pieceHolder;
    }

    /**
     * Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE. Any other action returns false
     * and is left for other handlers.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PuzzleAdapter puzzleAdapter = this.adapter;
        boolean handled = true;
        int action = motionEvent.getAction();
        DragState state = DragState.instance;
        int currentPosition = this.position;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    handled = false;
                } else if (!puzzleAdapter.context.getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("hint_switch", false) && puzzleAdapter.touchY != -1.0f) {
                    float y = motionEvent.getY() - puzzleAdapter.touchY;
                    float x = motionEvent.getX() - puzzleAdapter.touchX;
                    // an upward, mostly vertical move starts dragging the piece
                    if (y >= 0.0f || Math.abs(x) >= Math.abs(y)) {
                        view.performClick();
                    } else {
                        // The pending touch is cleared before the drag starts, so later move
                        // events cannot start a second drag.
                        puzzleAdapter.touchY = -1.0f;
                        puzzleAdapter.touchX = -1.0f;
                        Bitmap bitmap = state.draggedPiece.bitmap;
                        ClipData newPlainText = ClipData.newPlainText("Drag", "DragHolder");
                        PieceShadowBuilder shadowBuilder = new PieceShadowBuilder(bitmap, view);
                        // startDragAndDrop replaces the deprecated startDrag from API 24 on.
                        if (Build.VERSION.SDK_INT >= 24) {
                            if (view.startDragAndDrop(newPlainText, shadowBuilder, bitmap, View.DRAG_FLAG_OPAQUE)) {
                                // The piece is taken out of the tray only if the drag actually
                                // started.
                                puzzleAdapter.removeItem(this.pieceHolder, currentPosition);
                            }
                        } else if (view.startDrag(newPlainText, shadowBuilder, bitmap, 512)) {
                            puzzleAdapter.removeItem(this.pieceHolder, currentPosition);
                        }
                    }
                }
            } else {
                if (Math.abs(motionEvent.getX() - puzzleAdapter.touchX) < 5.0f && Math.abs(motionEvent.getY() - puzzleAdapter.touchY) < 5.0f) {
                    view.performClick();
                }
                puzzleAdapter.touchY = -1.0f;
                puzzleAdapter.touchX = -1.0f;
                view.performClick();
            }
        } else if (currentPosition >= 0 && currentPosition < puzzleAdapter.remainingPieces.size()) {
            state.draggedPiece = (PuzzlePiece) puzzleAdapter.remainingPieces.get(currentPosition);
            puzzleAdapter.touchY = motionEvent.getY();
            puzzleAdapter.touchX = motionEvent.getX();
        }
        return handled;
    }
}
