/*
 * Runs one of two deferred UI updates picked by kind, casting the Object fields differently in
 * each branch. Kind 0 completes a dashboard tile click: it counts the click, finds the tile's
 * name, reports it to the adapter's listener, stores the holder in GameState and rebinds the tile.
 * Any other kind shows GameState.points on the game screen's coin label and then requests a
 * rewarded ad.
 */
package app.puzzle.dashboard;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.FrameLayout;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import app.ads.Action;
import app.action.RewardedCallback;
import game.GameState;
import app.puzzle.holders.CategoryViewHolder;

public final class CoinsUpdateTask implements Action {
	public final int kind;
	public final Object context;
	public final int position;
	public final Object payload;
	public final Object target;

	public CoinsUpdateTask(Object target, Object context, int position, Object payload, int kind) {
		this.kind = kind;
		this.target = target;
		this.context = context;
		this.position = position;
		this.payload = payload;
	}

	@Override
	public void run() {
		GameState state = GameState.INSTANCE;
		switch (kind) {
			case 0 -> {
				PuzzleAdapter adapter = (PuzzleAdapter) target;
				DashboardActivity activity = (DashboardActivity) context;
				// Incremented before the event, so the listener gets a count that includes this
				// click.
				activity.clickCount++;
				String dashboardItemName;
				PuzzleEventListener listener = adapter.listener;
				// Positions run through savedPuzzles, then downloadedPuzzles, then assetPuzzles;
				// with sizes 1, 2 and 5, position 4 maps to assetPuzzles index 4 - 1 - 2 = 1.
				if (position < adapter.savedPuzzles.size()) {
					dashboardItemName = adapter.savedPuzzles.get(position);
				} else if (position < (adapter.savedPuzzles.size() + adapter.downloadedPuzzles.size())) {
					dashboardItemName = adapter.downloadedPuzzles.get(position - adapter.savedPuzzles.size());
				} else {
					dashboardItemName = adapter.assetPuzzles.get(position - adapter.savedPuzzles.size() - adapter.downloadedPuzzles.size());
				}
				listener.onEvent(2, activity.clickCount, dashboardItemName);
				CategoryViewHolder holder = (CategoryViewHolder) payload;
				if (state.currentHolder != holder) {
					state.currentHolder = holder;
				}
				adapter.notifyItemChanged(position);
			}
			default -> {
				FrameLayout loadingOverlay = (FrameLayout) context;
				Drawable originalDrawable = (Drawable) payload;
				// For this kind position carries a pixel padding, used for both the end padding
				// and the drawable gap.
				int padding = position;
				JigsawGameActivity activity = (JigsawGameActivity) target;
				String coinText = activity.getString(R.string.total_coins_text) + ": " + state.points;
				loadingOverlay.setEnabled(false);

				int textSize = activity.getResources().getDimensionPixelSize(R.dimen.text_size_medium);
				int drawableSize = activity.getResources().getDimensionPixelSize(R.dimen.icon_size_small);

				activity.freeCoinText.setText(coinText);
				// Pixel unit, since getDimensionPixelSize already converted the dimension.
				activity.freeCoinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				activity.freeCoinText.setPadding(0, 0, padding, 0);
				if (originalDrawable != null) {
					originalDrawable.setBounds(0, 0, drawableSize, drawableSize);
					activity.freeCoinText.setCompoundDrawablesRelativeWithIntrinsicBounds(originalDrawable, null, null, null);
					activity.freeCoinText.setCompoundDrawablePadding(padding);
				}
				if (activity.adManager != null) {
					activity.adManager.loadRewarded(JigsawGameActivity.REWARDED_ID, new RewardedCallback(activity, 1));
				}
			}
		}
	}
}
