/*
 * Turns touches on one piece in the puzzle tray into either clicks or a drag-and-drop of that
 * piece. A press records the piece in the shared DragState singleton and stores the press point on
 * the adapter; a later move reads both back, and a successful drag asks the adapter to remove the
 * piece. The adapter's touchX and touchY use -1 to mean no press is in progress, and every
 * listener of that adapter shares them.
 */
package app.puzzle;

import android.content.ClipData;
import android.content.Context;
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
     * Any action other than ACTION_DOWN, ACTION_UP and ACTION_MOVE returns false
     * and is left for other handlers.
     */
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;
        int action = motionEvent.getAction();
        DragState state = DragState.instance;
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    handled = false;
                } else if (!adapter.context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("hint_switch", false) && adapter.touchY != -1.0f) {
                    // Offsets are measured from the press point, and a negative y means the finger
                    // went up. Example: press at (100, 200), move to (110, 150) gives y=-50, x=10,
                    // so a drag starts; move to (160, 180) gives y=-20, x=60, so it is treated as
                    // a click.
                    float y = motionEvent.getY() - adapter.touchY;
                    float x = motionEvent.getX() - adapter.touchX;
                    // an upward, mostly vertical move starts dragging the piece
                    if (y >= 0.0f || Math.abs(x) >= Math.abs(y)) {
                        view.performClick();
                    } else {
                        // Clearing the press point first means later moves of this same gesture
                        // cannot start a second drag.
                        adapter.touchY = -1.0f;
                        adapter.touchX = -1.0f;
                        Bitmap bitmap = state.draggedPiece.bitmap;
                        ClipData clipData = ClipData.newPlainText("Drag", "DragHolder");
                        PieceShadowBuilder shadowBuilder = new PieceShadowBuilder(bitmap, view);
                        // startDragAndDrop exists from API 24; older releases use startDrag with
                        // the same arguments.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (view.startDragAndDrop(clipData, shadowBuilder, bitmap, View.DRAG_FLAG_OPAQUE)) {
                                adapter.removeItem(this.pieceHolder, position);
                            }
                        } else if (view.startDrag(clipData, shadowBuilder, bitmap, View.DRAG_FLAG_OPAQUE)) {
                            adapter.removeItem(this.pieceHolder, position);
                        }
                    }
                }
            } else {
                // A release within 5 pixels of the press on both axes counts as a tap.
                if (Math.abs(motionEvent.getX() - adapter.touchX) < 5.0f && Math.abs(motionEvent.getY() - adapter.touchY) < 5.0f) {
                    view.performClick();
                }
                adapter.touchY = -1.0f;
                adapter.touchX = -1.0f;
                view.performClick();
            }
        } else if (position >= 0 && position < adapter.remainingPieces.size()) {
            state.draggedPiece = (PuzzlePiece) adapter.remainingPieces.get(position);
            adapter.touchY = motionEvent.getY();
            adapter.touchX = motionEvent.getX();
        }
        return handled;
    }
}
