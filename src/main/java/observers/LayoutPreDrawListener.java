/*
 * Runs once, first as a pre-draw listener on the game screen and then as Glide's listener for the
 * puzzle image. onPreDraw measures the master layout, sizes the board card and board layout, and
 * starts the image load at exactly that size. The row, column and piece sizes it computes stay in
 * fields for onResourceReady, which slices the bitmap, builds the PuzzleBoard, restores saved
 * positions and fills the tray adapter. Only after all that does it post the countdown.
 */
package observers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.ads.ContactUsHelper;
import app.ads.NetworkResultCallback;
import app.jigsaw.ui.DelayedCommandRunnable;
import app.jigsaw.ui.PuzzleImageTarget;
import app.jigsaw.ui.PuzzleBoard;
import app.jigsaw.ui.PuzzlePiece;
import app.puzzle.PuzzleAdapter;
import core.AppPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.ArrayList;

import utils.AppUtils;

/**
 * Builds the game once its screen is laid out. The board gets a 3:5 size that leaves room for the
 * tray, and the puzzle image is loaded at that size. The image is then cut into (difficulty + 1)
 * columns by (difficulty + 3) rows of pieces; saved pieces go back onto the board, the others into
 * the tray, and the countdown starts.
 */
public final class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener, RequestListener<Bitmap> {

    public final JigsawGameActivity activity;
    /**
     * Set in onPreDraw and read in onResourceReady. The image load starts only after they are set.
     */
    public int rows, columns, pieceWidth, pieceHeight;

    public LayoutPreDrawListener(JigsawGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so that the layout changes made below do not trigger this listener again.
        activity.menuLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        // Difficulty 2, for example, gives 3 columns and 5 rows, which is 15 pieces.
        columns = activity.difficulty + 1;
        rows = activity.difficulty + 3;

        View master = activity.masterLayout;
        int availableHeight = master.getHeight() - master.getPaddingTop() - master.getPaddingBottom();
        // A game with ads leaves room for its banner, which arrives later: AdManager stores the
        // chosen banner's height in dp as "bannerAdHeight". Whether there are ads is asked as the
        // network check's callback (NetworkResultCallback kind 24) asks it, since that answer may come after this.
        if (NetworkResultCallback.showsAds(activity, AppUtils.isConnected((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)))) {
            int bannerHeight = Math.round(AppPreferences.getInstance().sharedPreferences.getInt("bannerAdHeight", 50) * activity.getResources().getDisplayMetrics().density);
            // Only the part of the banner not yet laid out is subtracted. At density 3 the default
            // 50 dp banner needs 150 px, so an empty ad layout costs 150 px and one already 150 px
            // tall costs nothing.
            availableHeight -= Math.max(0, bannerHeight - activity.adLayout.getHeight());
        }
        int width = master.getWidth() - master.getPaddingLeft() - master.getPaddingRight();
        // Height starts at width × 5/3, so a width of 1080 px gives 1800 px.
        int height = Math.round(width * 1.6666666f);
        // The tray below grows to the height of one piece and takes that height from the board.
        int trayHeight = activity.pieceRecycler.getHeight();
        // The board of height H plus a tray one piece tall must fit in the available height plus
        // the tray's current height: H + H/rows ≤ available + tray. With 1600 px available, a 200
        // px tray and 5 rows, the limit is 1800 × 5 / 6 = 1500 px. The min() keeps the board
        // within the available height.
        int maxHeight = Math.min(availableHeight, (availableHeight + trayHeight) * rows / (rows + 1));
        if (height > maxHeight) {
            height = maxHeight;
            // Width shrinks to keep the 3:5 ratio, so a height of 1500 px gives a width of 900 px.
            width = Math.round(height / 1.6666666f);
        }
        // All pieces have one size, so the board is a whole number of pieces.
        pieceWidth = width / columns;
        pieceHeight = height / rows;
        // Integer division trims the remainder: 1000 px over 3 columns gives 333 px pieces and a
        // 999 px wide board.
        width = pieceWidth * columns;
        height = pieceHeight * rows;
        ViewGroup.LayoutParams cardParams = activity.boardCardView.getLayoutParams();
        cardParams.width = width;
        cardParams.height = height;
        activity.boardCardView.setLayoutParams(cardParams);
        activity.boardLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        activity.pieceRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // centerCrop with override yields a bitmap of exactly width × height, so every slice cut
        // later lies inside it.
        Glide.with(activity).asBitmap().load(activity.filePath).centerCrop().override(width, height).listener(this)
                .into(new PuzzleImageTarget(activity, width, height, width, height, activity.originalImage, new FrameLayout.LayoutParams(width, height)));
        return true;
    }

    /**
     * The image could not be loaded: the error dialog. A missing path was already reported by the
     * activity.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // A null model means there was no path to load. An inactive activity gets no dialog.
        if (model != null && activity.isActive()) {
            new ContactUsHelper(activity).showUnexpectedErrorDialog();
        }
        // Returning false lets Glide also hand the failure to the target.
        return false;
    }

    /**
     * Cuts the image into pieces and builds the board and the tray. The image itself is then shown
     * by the PuzzleImageTarget until the countdown ends.
     */
    @Override
    public boolean onResourceReady(Bitmap image, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        Point[][] slots = new Point[rows][columns];
        ArrayList<PuzzlePiece> pieces = new ArrayList<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                // Each slot is the pixel top-left of its cell. Saved solutions are compared
                // against these points, so saved entries match only when the piece size is the
                // same as when they were saved.
                slots[r][c] = new Point(c * pieceWidth, r * pieceHeight);
                Bitmap bitmap = Bitmap.createBitmap(image, c * pieceWidth, r * pieceHeight, pieceWidth, pieceHeight);
                // A piece is an edge piece when it lies in the first or last row or column. A 3 ×
                // 5 grid gives 12 edge pieces and 3 inner ones.
                pieces.add(new PuzzlePiece(bitmap, slots[r][c], r == 0 || c == 0 || r == rows - 1 || c == columns - 1));
            }
        }
        activity.puzzleBoard = new PuzzleBoard(activity, activity.boardLayout, rows, columns, slots);
        // Must come after the board is created, because it places views onto it. It must also come
        // before the adapter is built, so the tray gets only unplaced pieces.
        restorePositions(pieces);

        PuzzleAdapter adapter = new PuzzleAdapter(activity, pieces);
        // "side_pieces_switch" false shows only the edge pieces, as the switch button does.
        boolean allPieces = activity.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("side_pieces_switch", true);
        if (!allPieces) {
            // Edge-only mode shows the adapter's side-piece list in place of the full list.
            adapter.remainingPieces = adapter.sidePieces;
            adapter.sidePiecesOnly = true;
        }
        activity.pieceRecycler.setAdapter(adapter);
        ((ImageButton) activity.findViewById(R.id.side_pieces_switch_button)).setImageResource(allPieces ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
        ((ImageButton) activity.findViewById(R.id.hint_button)).setImageResource(activity.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).getBoolean("hint_switch", false) ? R.drawable.ic_eye_red : R.drawable.ic_eye_white);

        // Board and tray show when the countdown ends.
        activity.boardLayout.setVisibility(View.INVISIBLE);
        activity.pieceRecycler.setVisibility(View.INVISIBLE);
        // Posted to the main looper, so the countdown starts only after this callback has
        // returned.
        new Handler(Looper.getMainLooper()).post(new DelayedCommandRunnable(activity, 0));
        // Returning false lets Glide pass the bitmap on to the PuzzleImageTarget.
        return false;
    }

    /**
     * Puts the saved pieces back on the board. activity.positions holds
     * "posX.posY:solX.solY" per piece, joined by ","; each entry goes to the piece with that
     * solution, which then leaves the tray list. Entries that match no piece are skipped.
     */
    public void restorePositions(ArrayList<PuzzlePiece> pieces) {
        // With no saved game, every piece stays in the tray.
        if (activity.positions == null) {
            return;
        }
        for (String entry : activity.positions.split(",")) {
            // For "120.340:0.300" this gives 120, 340, 0 and 300, that is position (120, 340) and
            // solution (0, 300).
            String[] numbers = entry.split("[.:]");
            if (numbers.length != 4) {
                continue;
            }
            Point solution = new Point(Integer.parseInt(numbers[2]), Integer.parseInt(numbers[3]));
            for (PuzzlePiece piece : pieces) {
                if (piece.solution.equals(solution)) {
                    // The view is placed at the saved position, which can differ from the piece's
                    // solution.
                    activity.puzzleBoard.createPieceView(piece, new Point(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1])), true);
                    activity.puzzleBoard.placedPieces.add(piece);
                    // The loop breaks right after the removal, so iteration never continues over
                    // the changed list.
                    pieces.remove(piece);
                    break;
                }
            }
        }
    }
}
