package app.puzzle.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.views.ItemViewHolder;
import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * Kind 0 shows the confirmation overlay and installs a kind 1 copy of this listener as its done
 * action. Kind 1 performs the erase.
 */
public final class EraseClickListener implements View.OnClickListener {
	public final int kind;
	public final int viewType;
	public final int position;
	public final String puzzleName;
	public final ItemViewHolder holder;
	public final PuzzleGridAdapter owner;

	public EraseClickListener(PuzzleGridAdapter owner, String puzzleName, int position, int viewType, ItemViewHolder holder, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.puzzleName = puzzleName;
		this.position = position;
		this.viewType = viewType;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		switch (kind) {
			case 0 -> {
				PuzzleGridAdapter adapter = owner;
				String puzzleName = this.puzzleName;
				int position = this.position;
				int viewType = this.viewType;
				ItemViewHolder holder = this.holder;
				adapter.overlay.setTitleText(adapter.context.getString(R.string.dialog_saved_title));
				adapter.overlay.setContentText(adapter.context.getString(R.string.dialog_saved_content));
				// Hides OK and cancel, leaving the done action as the only way forward.
				if (adapter.overlay.positiveButton.getVisibility() == View.VISIBLE) {
					adapter.overlay.positiveButton.setVisibility(View.GONE);
				}
				if (adapter.overlay.negativeButton.getVisibility() == View.VISIBLE) {
					adapter.overlay.negativeButton.setVisibility(View.GONE);
				}
				adapter.overlay.setDoneAction(new EraseClickListener(adapter, puzzleName, position, viewType, holder, 1));
			}
			default -> {
				SoundPlayer.play(owner.context, R.raw.erase);
				(new Handler(Looper.getMainLooper())).postDelayed(new DeleteSavedGameTask(owner, puzzleName, position, viewType), 1000L);
				holder.animator.animate(1536, 2048L, holder.itemView);
			}
		}
	}
}
