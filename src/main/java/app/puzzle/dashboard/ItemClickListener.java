/*
 * Handles two kinds of click. Kind 0 is a dashboard tile: once the adapter has a listener, the
 * click goes through ViewAnimations.clickWithDelay with 200 ms to a kind 0 CoinsUpdateTask. Any
 * other kind is a dialog button that finishes every activity in the task's affinity and dismisses
 * the dialog.
 */
package app.puzzle.dashboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ViewAnimations;
import app.puzzle.holders.CategoryViewHolder;

public final class ItemClickListener implements View.OnClickListener {
	public final int kind;
	public final Object payload;
	public final Object context;
	public final Object target;

	public ItemClickListener(Object target, Object payload, Object context, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0 -> {
				PuzzleAdapter adapter = (PuzzleAdapter) target;
				CategoryViewHolder holder = (CategoryViewHolder) payload;
				Context ctx = (Context) context;
				if (adapter.listener != null) {
					int holderPosition = holder.getAbsoluteAdapterPosition();
					if (holderPosition != RecyclerView.NO_POSITION) {
						// A second click on the tile just handled is dropped: clicks on 3 then 3
						// fire once, while 3 then 5 fire twice.
						if (adapter.lastPosition != holderPosition || adapter.lastPosition == -2) {
							ViewAnimations.clickWithDelay(view, 200L, new CoinsUpdateTask(adapter, ctx, holderPosition, holder, 0));
						}
						adapter.lastPosition = holderPosition;
					}
				}
			}
			default -> {
				Button button = (Button) target;
				Activity activity = (Activity) payload;
				AlertDialog dialog = (AlertDialog) context;
				ViewAnimations.clickWithDelay(button, 200L, () -> {
					activity.finishAffinity();
					dialog.dismiss();
				});
			}
		}
	}
}
