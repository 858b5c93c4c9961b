package app.jigsaw.ui;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Represents one piece of a puzzle that is used by the game.
 *
 */
public final class PuzzlePiece {

    // Bitmap of the piece.
    public final Bitmap bitmap;
    // Points to the coordinates where the piece belongs to.
    public final Point solution;
    // Represents unplaced piece coordinates.
    public static final Point UNPLACED = new Point(-1, -1);
    // Points to the coordinates where the piece is placed.
    public Point position;
    // Whether the piece is a side piece.
    public final boolean sidePiece;

    /**
     * Starts at the shared UNPLACED point; it is one mutable instance, so position is replaced
     * rather than changed.
     */
    public PuzzlePiece(Bitmap bitmap, Point solution, boolean sidePiece) {
        this.bitmap = bitmap;
        this.solution = solution;
        position = UNPLACED;
        this.sidePiece = sidePiece;
    }
}
