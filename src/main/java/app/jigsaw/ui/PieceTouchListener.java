package app.jigsaw.ui;

import android.content.ClipData;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import core.AppPreferences;
import core.DragState;

/**
 * Starts drag on touch event.
 *
 * @see PuzzleBoard
 */

public final class PieceTouchListener implements View.OnTouchListener {

    public final PuzzleBoard board;
    public final ImageView pieceView;

    public PieceTouchListener(PuzzleBoard board, ImageView pieceView) {
        this.board = board;
        this.pieceView = pieceView;
    }

    /**
     * Runs for every touch event; it first resolves the touched piece, then ACTION_DOWN decides
     * whether the gesture is taken and ACTION_MOVE starts the drag.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        board.dragBitmap = ((BitmapDrawable) pieceView.getDrawable()).getBitmap();
        // Finds the placed piece shown by the touched view, falls back to the first one
        PuzzlePiece piece = board.placedPieces.get(0);
        for (int i = 0; i < board.placedPieces.size(); i++) {
            // Pieces are matched by pixel content, so identical bitmaps resolve to the first
            // match.
            if (board.placedPieces.get(i).bitmap.sameAs(board.dragBitmap)) {
                piece = board.placedPieces.get(i);
                break;
            }
        }

        DragState.instance.draggedPiece = piece;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // When starting a drag
                // Touches within 100 ms of the last drag end are passed on as clicks, so a drop is
                // not followed at once by a new drag.
                if (SystemClock.elapsedRealtime() - board.lastClickTime >= 100) {
                    board.dragEnabled = true;
                    if ((event.getX() < 0 || event.getX() >= board.dragBitmap.getWidth()) || (event.getY() < 0 || event.getY() >= board.dragBitmap.getHeight())) {
                        // do nothing
                    } else {
                        // While an interstitial ad is showing, no touch is taken and no drag
                        // starts.
                        if (!AppPreferences.getInstance().sharedPreferences.getBoolean("interstitial_ad_showing", false)) {
                            // Only a non-transparent pixel keeps the gesture; a touch on a clear
                            // corner returns false. getPixel needs coordinates inside the bitmap.
                            if (board.dragBitmap.getPixel((int) event.getX(), (int) event.getY()) != 0) {
                                return true;
                            }
                        }
                    }
                } else {
                    return view.performClick();
                }
                break;
            // Re-arms dragging once the finger lifts.
            case MotionEvent.ACTION_UP:
                view.performClick();
                board.dragEnabled = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Allows one drag start per gesture; it is cleared below and set again on
                // ACTION_DOWN or ACTION_UP.
                if (board.dragEnabled) {
                    if (AppPreferences.getInstance().sharedPreferences.getBoolean("interstitial_ad_showing", false)) {
                        break;
                    }
                    // The drag shadow image, defines the appearance of the shadow during the drag.
                    View.DragShadowBuilder shadow = new PieceShadowBuilder(board.dragBitmap, view);
                    // The data shared between views during a drag-and-drop action.
                    ClipData data = ClipData.newPlainText("Drag", "DragBoard");
                    // startDragAndDrop exists from API 24; older versions use startDrag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Starts a drag and drop. It hides the piece, temporary, from board
                        if (view.startDragAndDrop(data, shadow, piece, View.DRAG_FLAG_OPAQUE)) {
                            // On success the piece leaves placedPieces and its wrapper
                            // LinearLayout leaves the board; a drop adds it back to the board or
                            // to the list.
                            view.setOnTouchListener(null);
                            board.placedPieces.remove(piece);
                            ((FrameLayout) board.boardLayout).removeView((View) view.getParent());
                        }
                    } else {
                        // Starts a drag and drop. It hides the piece, temporary, from board
                        if (view.startDrag(data, shadow, piece, View.DRAG_FLAG_OPAQUE)) {
                            view.setOnTouchListener(null);
                            board.placedPieces.remove(piece);
                            ((FrameLayout) board.boardLayout).removeView((View) view.getParent());
                        }
                    }
                    board.dragEnabled = false;
                }
                break;
        }
        // Events not taken above are not consumed here.
        return false;
    }
}
