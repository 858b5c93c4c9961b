/*
 * One listener class serves three screens. kind decides how owner and extra are cast, and a wrong
 * pairing throws ClassCastException on click. Kinds 1 and 2 route the click through
 * ViewAnimations.clickWithDelay with 200 ms, while the remaining kind calls the background
 * listener directly.
 */
package app.puzzle;

import android.view.View;

import app.ads.ViewAnimations;
import app.puzzle.ImageAdapter;
import app.puzzle.dashboard.PuzzleGridAdapter;
import app.puzzle.ui.DifficultyActionCallback;
import app.puzzle.ui.DifficultyFragment;
import app.sync.DashboardClickHandler;
import app.views.ItemViewHolder;

import audio.SoundPlayer;

import game.ImageIds;

import holder.PieceViewHolder;

/**
 * Click listener chosen by kind: 1 opens a puzzle of the grid (a locked one only sounds the
 * error), 2 opens the wallpaper dialog, 4 picks a background.
 */
public final class GridClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public GridClickListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1 -> {
                PuzzleGridAdapter adapter = (PuzzleGridAdapter) owner;
                ItemViewHolder holder = (ItemViewHolder) extra;
                // onBindViewHolder sets locked from GameState's unlocked set, so it reflects the
                // state at the last bind, not at the click.
                if (holder.locked) {
                    SoundPlayer.play(adapter.context, SoundPlayer.ERROR_SOUND);
                } else {
                    // The position is read at click time, so it follows any moves since binding.
                    ViewAnimations.clickWithDelay(view, 200,
                            new DashboardClickHandler(holder.getAbsoluteAdapterPosition(), adapter, holder));
                }
            }
            case 2 -> {
                DifficultyFragment fragment = (DifficultyFragment) owner;
                // Kind 2 pulses fragment.wallpaperText rather than the clicked view.
                ViewAnimations.clickWithDelay(fragment.wallpaperText, 200, new DifficultyActionCallback(fragment, 1));
            }
            default -> {
                ImageAdapter adapter = (ImageAdapter) owner;
                // Any kind other than 1 or 2 lands here. The bound position indexes ImageIds.ids,
                // so a position beyond its length throws.
                adapter.listener.loadBackground(ImageIds.ids[((PieceViewHolder) extra).getBindingAdapterPosition()]);
            }
        }
    }
}
