/*
 * A single shared slot for the dragged piece. It stays null until a listener assigns one.
 */
package core;

import app.jigsaw.ui.PuzzlePiece;

/**
 * The piece being dragged, shared by the board's and the tray's touch and drag listeners.
 */
public final class DragState {

    public static final DragState instance = new DragState();

    public PuzzlePiece draggedPiece;
}
