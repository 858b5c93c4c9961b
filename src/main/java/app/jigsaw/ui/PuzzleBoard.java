/*
 * Keeps the on-board state of a puzzle being solved: the slot grid, the pieces placed on it and
 * the views that show them. The constructor lays an effect overlay over the activity content and
 * registers a kind-1 PieceDragListener, which calls handleDrop when a piece is released on the
 * board. handleDrop snaps the piece to the nearest slot, builds its view through createPieceView
 * and animates it. Once every slot holds its correct piece, it ends the level: it stops the timer,
 * credits points, saves the best solve time and clears the board. PieceTouchListener does the
 * reverse, taking a piece and its view off the board when a drag starts.
 */
package app.jigsaw.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import app.ui.DecayingOscillatorInterpolator;
import app.ui.ScaleUpdateListener;

import audio.SoundPlayer;

import core.DragState;
import game.GameState;

import views.AnimationContainer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

import java.util.ArrayList;

import store.DefaultPreferences;

import utils.ScreenUtils;

/**
 * This class represents the puzzle board.
 *
 * It handles starting, moving and ending of piece drag while the puzzle is solved.
 *
 */

public final class PuzzleBoard {

    /**
     * A full-screen AnimationContainer laid over the activity content. Here it is used only to
     * play the completion effect over the board.
     */
    public final AnimationContainer overlay;
    public final JigsawGameActivity activity;
    // The puzzle board
    public final View boardLayout;
    /**
     * Pieces currently on the board. handleDrop adds the dropped piece, PieceTouchListener removes
     * one when its drag begins, and the solve check compares the size with rows * columns.
     */
    public ArrayList<PuzzlePiece> placedPieces;
    // Dimensions of the puzzle board
    public final int rows;
    public final int columns;
    // The slots wherein the piece images can be placed.
    public final Point[][] slots;
    /**
     * Elapsed-realtime stamp of the last drag end. PieceTouchListener treats an ACTION_DOWN within
     * 100 ms of it as a click.
     */
    public long lastClickTime = 0;
    // Bitmap of the touched piece
    public Bitmap dragBitmap;
    /**
     * Cleared after ACTION_MOVE has started a drag, so one touch starts at most one drag. It is
     * set again on ACTION_DOWN and ACTION_UP.
     */
    public boolean dragEnabled = true;
    // Gray scale filter for pieces that are not in their correct slot
    public final ColorMatrixColorFilter grayFilter;

    /**
     * Expects slots indexed as [row][column], each the top-left pixel of a slot in the board
     * layout. handleDrop reads slots[i][j] for every i below rows and j below columns, so both
     * dimensions must be at least that large.
     */
    public PuzzleBoard(JigsawGameActivity activity, FrameLayout boardLayout, int rows, int columns, Point[][] slots) {
        this.activity = activity;
        this.boardLayout = boardLayout;
        this.rows = rows;
        this.columns = columns;
        this.slots = slots;
        placedPieces = new ArrayList<PuzzlePiece>();
        // Color matrix to create gray scale views
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour, so the filter draws misplaced pieces in gray.
        matrix.setSaturation(0);
        this.grayFilter = new ColorMatrixColorFilter(matrix);
        AnimationContainer overlay = new AnimationContainer(activity);
        ViewGroup content = ((ViewGroup) activity.findViewById(android.R.id.content));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.addView(overlay, layoutParams);
        this.overlay = overlay;
        int[] size = this.overlay.effectSize;
        // Sets the overlay effect size to one sixth of the two values from
        // ScreenUtils.getScreenSize. For example, 1080 becomes 180.
        int imgWidth = ScreenUtils.getScreenSize(activity, true) / 6;
        int imgHeight = ScreenUtils.getScreenSize(activity, false) / 6;
        size[0] = imgWidth;
        size[1] = imgHeight;
        // Makes the board a drop target; kind 1 calls handleDrop on ACTION_DROP.
        boardLayout.setOnDragListener(new PieceDragListener((this), 1));
    }

    // Handles moving of piece views after drop event was performed
    public void handleDrop(DragEvent event) {
        // Only handles drops that were not consumed and carry a piece
        if (event.getResult() || event.getLocalState() == null) {
            return;
        }
        // Adds a piece view to the board layout
        if (activity != null) {
            SoundPlayer.play(activity, SoundPlayer.dropSound);
        }
        PuzzlePiece pp = DragState.instance.draggedPiece;
        // The piece joins placedPieces before the solve check below, so that check counts it.
        placedPieces.add(pp);
        // Move piece view to drop position
        // Moves piece view to nearest slot
        Point estimatedSlot;
        int xPos = Math.round(event.getX());
        int yPos = Math.round(event.getY());
        // Rounds to pixel position
        int[] dropEventPos = new int[]{xPos, yPos};
        // Finds the nearest slot by the distance from the drop point to each slot's center, where
        // a center is the slot's top-left plus half the piece bitmap. For a 100 by 100 piece
        // dropped at (150, 150), slot (0, 0) has center (50, 50) about 141 px away, and slot (100,
        // 100) has center (150, 150) 0 px away, so the latter wins.
        estimatedSlot = slots[0][0];
        double smallestDistance = Double.MAX_VALUE;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int slotCenterX = slots[i][j].x + pp.bitmap.getWidth() / 2;
                int slotCenterY = slots[i][j].y + pp.bitmap.getHeight() / 2;
                double currentDistance = Math.pow((dropEventPos[0] - slotCenterX), 2.0) +
                        Math.pow((dropEventPos[1] - slotCenterY), 2.0);
                currentDistance = Math.sqrt(currentDistance);
                // Both checks compare against the distance from before this slot, so the strict
                // less-than keeps the first slot in row-major order on a tie.
                if (currentDistance < smallestDistance) {
                    estimatedSlot = slots[i][j];
                }
                if (currentDistance < smallestDistance) {
                    smallestDistance = currentDistance;
                }
            }
        }

        // Creates view within target slot

        ImageView pieceView = createPieceView(pp, estimatedSlot, false);

        Point dropPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));

        Bitmap bitmap = pp.bitmap;

        // Raises the piece during the snap animation; the kind-0 PieceAnimationListener sets
        // translation Z back to 0 when it ends.
        ViewCompat.setTranslationZ(pieceView, 1.0f);

        final int duration = 100;
        // Animates the piece from the drop point into its slot
        float fromXDelta = dropPoint.x - estimatedSlot.x - (bitmap.getWidth() / 2f);
        float toXDelta = 0;
        float fromYDelta = dropPoint.y - estimatedSlot.y - (bitmap.getHeight() / 2f);
        float toYDelta = 0;

        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());

        animation.setAnimationListener(new PieceAnimationListener(0, this, pieceView));

        pieceView.startAnimation(animation);

        // Adjusts piece position
        pp.position = estimatedSlot;
        // Runs corresponding view animation
        if (estimatedSlot.equals(pp.solution)) {
            // If piece is located in correct slot
            pieceView.setEnabled(false);
            SoundPlayer.play(activity, SoundPlayer.correctSound);
            // Pulses the scale 1 to 1.2 to 1 over 600 ms, shaped by
            // DecayingOscillatorInterpolator, alongside a fade-in.
            ValueAnimator zoomInAnim = ValueAnimator.ofFloat(1, 1.2f, 1);
            zoomInAnim.setDuration(600);
            zoomInAnim.setInterpolator(new DecayingOscillatorInterpolator(0.20, 10));
            zoomInAnim.addUpdateListener(new ScaleUpdateListener(pieceView, 3));
            zoomInAnim.start();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(pieceView, View.ALPHA, 0f, 1f);
            fadeIn.setInterpolator(new DecayingOscillatorInterpolator(0.6f, 10));
            fadeIn.setDuration(600).start();
        } else {
            // If piece isn't located in correct slot
            pieceView.setEnabled(true);
            // In a wrong slot the piece stays enabled, so it can be dragged again, and is grayed.
            // It spins once while growing from 90 % to full size.
            pieceView.setColorFilter(grayFilter);
            SoundPlayer.play(activity, SoundPlayer.wrongSound);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(pieceView, View.ROTATION, 0f, 360f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(pieceView, View.SCALE_X, 0.9f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(pieceView, View.SCALE_Y, 0.9f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(rotation, scaleX, scaleY);
            animatorSet.start();
        }

        // Checks if puzzle was solved correctly after a piece was placed
        if (placedPieces.size() < rows * columns) return;

        // Every placed piece must sit on its solution point; one mismatch ends the check and the
        // level stays open. With 3 rows and 4 columns, this loop runs only once 12 pieces are
        // placed.
        for (int i = 0; i < placedPieces.size(); i++) {
            pp = placedPieces.get(i);
            if (!pp.position.equals(pp.solution)) return;
        }

        // Completes level
        if (activity != null) {
            activity.adLoaded = true;
            // Cancels the countdown only while it runs, and clears the flag with it.
            if (activity.timerRunning) {
                activity.countdownTimer.cancel();
                activity.timerRunning = false;
            }
            // Hides menu, board and piece list when puzzle was solved correctly
            activity.menuLayout.setVisibility(View.GONE);
            activity.boardLayout.setVisibility(View.GONE);
            activity.pieceRecycler.setVisibility(View.GONE);
            ValueAnimator boardZoom = ValueAnimator.ofFloat(1, 1.2f, 1);
            boardZoom.setDuration(1400);
            boardZoom.setInterpolator(new DecayingOscillatorInterpolator(0.4f, 20));
            boardZoom.addUpdateListener(new AnimatorUpdateHandler(activity, 0));
            boardZoom.addListener(new ResultScreenListener(activity));
            boardZoom.start();
            SoundPlayer.play(activity.getApplicationContext(), R.raw.win);
            GameState gameState = GameState.INSTANCE;
            // Adds the level reward to the global points and stores the new total under "points".
            gameState.points += activity.reward;
            SharedPreferences.Editor prefEd = DefaultPreferences.getInstance().preferences.edit();
            prefEd.putInt("points", gameState.points).apply();
            ContentValues values = new ContentValues();
            values.put("DIFFICULTY", activity.difficulty);
            values.put("SOLVETIME", activity.solveTime);
            values.put("PUZZLE", activity.filePath);
            String selectionClause = "PUZZLE = ? AND DIFFICULTY = ?";
            String[] selectionArgs = {activity.filePath, String.valueOf(activity.difficulty)};
            String[] projection = null;
            String sortOrder = null;
            Uri uri = PuzzleContentProvider.CONTENT_URI;
            // Deletes rows for this file and difficulty from CONTENT_URI. The query below then
            // keeps one score row per puzzle and difficulty in SCORES_URI.
            activity.getContentResolver().delete(uri, selectionClause, selectionArgs);
            uri = PuzzleContentProvider.SCORES_URI;

            Cursor c = activity.getContentResolver().query(uri, projection, selectionClause, selectionArgs, sortOrder);

            if (c != null) {
                try {
                    // A lower time wins: with 120 stored and a new 95, the row is updated; with a
                    // new 130, it is left alone. No existing row means an insert.
                    if (c.moveToNext()) {
                        // Keeps only the best solve time
                        int bestTime = c.getInt(c.getColumnIndexOrThrow("SOLVETIME"));
                        if (bestTime > activity.solveTime)
                            activity.getContentResolver().update(uri, values, selectionClause, selectionArgs);
                    } else {
                        activity.getContentResolver().insert(uri, values);
                    }
                } finally {
                    // Closing in finally releases the cursor even when getColumnIndexOrThrow
                    // throws for a missing column.
                    c.close();
                }
            }

            if (boardLayout != null) {
                int effectToDisplay = 0;
                long mutationCount = 4608;

                // Shows the board again for the completion effect, growing it from 90 % to full
                // size over 800 ms.
                boardLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animScaleX = ObjectAnimator.ofFloat(boardLayout, View.SCALE_X, 0.9f, 1f);
                ObjectAnimator animScaleY = ObjectAnimator.ofFloat(boardLayout, View.SCALE_Y, 0.9f, 1f);
                animScaleX.setDuration(800);
                animScaleY.setDuration(800);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animScaleX, animScaleY);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
                SoundPlayer.play(activity, R.raw.erase);
                overlay.play(effectToDisplay, mutationCount, boardLayout);
            }

            SoundPlayer.play(activity, R.raw.cheer);

            if (placedPieces != null) {
                // Clears the placed pieces here and the piece views below, so a solved board keeps
                // no pieces.
                placedPieces.clear();
            }
            // Removes all subviews from board layout
            if (boardLayout != null) {
                ((FrameLayout) boardLayout).removeAllViews();
            }
        }

    }

    // Creates a piece view at the given slot and adds it to the board layout.
    // Returns the new piece view to allow animating it.
    public ImageView createPieceView(PuzzlePiece pp, Point slot, boolean adjustColorFilter) {
        Bitmap bitmap = pp.bitmap;
        // Each piece gets a LinearLayout wrapper whose left and top margins put it at the slot
        // inside the FrameLayout board. PieceTouchListener removes this wrapper, the view's
        // parent, when a drag starts.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.setMargins(slot.x, slot.y, 0, 0);
        pp.position = slot;
        ImageView newPieceView = new ImageView(activity);
        newPieceView.setImageBitmap(bitmap);
        newPieceView.setLayoutParams(lp);
        newPieceView.setOnTouchListener(new PieceTouchListener(this, newPieceView));
        ViewGroup linear = new LinearLayout(activity);
        linear.addView(newPieceView);
        Point solution = pp.solution;
        if (adjustColorFilter) {
            // Applies only when adjustColorFilter is set: a correct piece is disabled, and a
            // disabled view does not pass touches to its OnTouchListener, so it cannot be dragged;
            // a wrong one is grayed. handleDrop passes false and does this itself.
            newPieceView.setEnabled(!pp.position.equals(solution));
            if (!pp.position.equals(solution)) {
                newPieceView.setColorFilter(grayFilter);
            }
        }
        int count = ((FrameLayout) boardLayout).getChildCount();
        // Correct pieces go in at index 0 and are drawn beneath the rest; others are appended and
        // drawn on top.
        if (count == 0) {
            ((FrameLayout) boardLayout).addView(linear);
        } else {
            ((FrameLayout) boardLayout).addView(linear, pp.position.equals(solution) ? 0 : count);
        }
        return newPieceView;
    }
}
