/*
 * Runs a two-step erase. Kind 0 sets the overlay's title and content from the saved-game dialog
 * strings, hides its buttons and arms its done action with a kind 1 copy of this listener. That
 * copy plays the erase sound, starts the holder's animation and posts DeleteSavedGameTask with the
 * same owner, name, difficulty and position to the main thread one second later.
 */
package app.puzzle.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.views.ItemViewHolder;
import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

public final class EraseClickListener implements View.OnClickListener {
	public final int kind;
	public final int position;
	public final int difficulty;
	public final String puzzleName;
	public final ItemViewHolder holder;
	public final PuzzleGridAdapter owner;

	public EraseClickListener(PuzzleGridAdapter owner, String puzzleName, int difficulty, int position, ItemViewHolder holder, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.puzzleName = puzzleName;
		this.difficulty = difficulty;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0 -> {
				owner.overlay.setTitleText(owner.context.getString(R.string.dialog_saved_title));
				owner.overlay.setContentText(owner.context.getString(R.string.dialog_saved_content));
				// Only visible buttons are hidden; one already gone or invisible is left as is.
				if (owner.overlay.positiveButton.getVisibility() == View.VISIBLE) {
					owner.overlay.positiveButton.setVisibility(View.GONE);
				}
				if (owner.overlay.negativeButton.getVisibility() == View.VISIBLE) {
					owner.overlay.negativeButton.setVisibility(View.GONE);
				}
				owner.overlay.setDoneAction(new EraseClickListener(owner, puzzleName, difficulty, position, holder, 1));
			}
			default -> {
				SoundPlayer.play(owner.context, R.raw.erase);
				(new Handler(Looper.getMainLooper())).postDelayed(new DeleteSavedGameTask(owner, puzzleName, difficulty, position), 1000L);
				holder.animator.animate(1536, 2048L, holder.itemView);
			}
		}
	}
}
