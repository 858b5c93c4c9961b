/*
 * Feeds a RecyclerView of puzzle categories laid out as three consecutive sections: an optional
 * saved-games tile, categories found in the private "DL" directory, and the remaining categories
 * listed under assets/puzzles. Each position-based method maps a position into these lists by the
 * sizes of the sections before it. Binding sets each tile's title and level and loads one randomly
 * picked image as its thumbnail, clicks go to ItemClickListener, and updateItems moves newly
 * downloaded categories from the bundled section to the downloaded one. The context is held
 * weakly; methods skip their work once it is gone, except onCreateViewHolder, which throws.
 */
package app.puzzle.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

import game.GameState;
import app.puzzle.diff.NameDiffCallback;
import app.puzzle.holders.CategoryViewHolder;

public final class PuzzleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Shown as both level values of the saved tile.
	 */
	public int savedGameCount;
	/**
	 * Last clicked position, read and written by ItemClickListener; -2 until the first click.
	 */
	public int lastPosition;
	/**
	 * ItemClickListener ignores clicks while this is null; CoinsUpdateTask reports tile clicks to
	 * it.
	 */
	public PuzzleEventListener listener;

	public final WeakReference<Context> contextRef;
	public final ArrayList<String> savedPuzzles;
	public final ArrayList<String> downloadedPuzzles;
	public final ArrayList<String> assetPuzzles;
	/**
	 * Picks the thumbnail image on every bind, so a rebound tile may show a different picture.
	 */
	public final Random random;

	public PuzzleAdapter(Context context, String savedGamesTitle, int savedGameCount) {
		this.lastPosition = -2;
		this.random = new Random();
		this.contextRef = new WeakReference<>(context);
		this.savedPuzzles = new ArrayList<>();
		this.downloadedPuzzles = new ArrayList<>();
		this.assetPuzzles = new ArrayList<>();
		// Ids are positions, which shift when a downloaded tile comes or goes, so they are not
		// declared stable.
		this.setHasStableIds(false);
		// With no context all three lists stay empty and the adapter has zero items.
		Context ctx = this.contextRef.get();

		// The saved entry exists only when a saved-games title is given, and it is then always
		// position 0.
		if (savedGamesTitle != null && ctx != null) {
			this.savedPuzzles.add(this.contextRef.get().getString(R.string.saved_game));
			this.savedGameCount = savedGameCount;
		}

		if (ctx != null) {
			String[] puzzleFiles = null;

			try {
				puzzleFiles = this.contextRef.get().getAssets().list("puzzles");
			} catch (IOException e) {
				// A failed listing leaves puzzleFiles null, so no category is added.
				e.toString();
			}

			if (puzzleFiles != null) {
				int fileCount = puzzleFiles.length;

				for (int i = 0; i < fileCount; ++i) {
					String puzzleName = puzzleFiles[i];
					// A category that also exists by name in "DL" goes to the downloaded section
					// only, so it never appears twice.
					File downloadFile = new File(this.contextRef.get().getDir("DL", Context.MODE_PRIVATE), puzzleName);
					if (downloadFile.exists()) {
						this.downloadedPuzzles.add(puzzleName);
					} else {
						this.assetPuzzles.add(puzzleName);
					}
				}
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		// A distinct view type per position means a recycled holder is only reused at its own
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public int getItemCount() {
		return this.savedPuzzles.size() + this.downloadedPuzzles.size() + this.assetPuzzles.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CategoryViewHolder vh = (CategoryViewHolder) holder;
		// With one saved tile, two downloaded and three bundled, position 0 is the saved tile, 1
		// and 2 read downloadedPuzzles at 0 and 1, and 3 to 5 read assetPuzzles at 0 to 2.
		if (position < this.savedPuzzles.size()) {
			String name = this.savedPuzzles.get(position);
			vh.titleText.setText(name);
			vh.setLevel(this.savedGameCount, this.savedGameCount, true);
			Context context = this.contextRef.get();
			if (context != null) {
				Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.bg_saved);
				if (vh.contextRef.get() != null) {
					Glide.with(vh.contextRef.get()).load(placeholder).override(vh.imageWidth, vh.imageHeight).into(vh.imageView);
				}
			}
		} else if (position < this.savedPuzzles.size() + this.downloadedPuzzles.size()) {
			this.loadThumbnail(vh, this.downloadedPuzzles.get(position - this.savedPuzzles.size()), "DL");
		} else {
			String puzzleName = this.assetPuzzles.get(position - this.savedPuzzles.size() - this.downloadedPuzzles.size());
			this.loadThumbnail(vh, puzzleName, "android_asset");
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context ctx = this.contextRef.get();
		if (ctx == null) {
			throw new IllegalStateException("Context is null. Cannot create ViewHolder.");
		}
		View view = LayoutInflater.from(this.contextRef.get()).inflate(
				R.layout.cv_category_image,
				parent,
				false
		);
		CategoryViewHolder viewHolder = new CategoryViewHolder(
				this.contextRef.get(),
				view
		);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(2, 2, 2, 2);
		view.setLayoutParams(params);
		// Attached once per holder; the listener reads the holder's current position at click
		// time, so it stays correct after items shift.
		ItemClickListener itemClickListener = new ItemClickListener(this, viewHolder, ctx, 0);
		view.setOnClickListener(itemClickListener);
		return viewHolder;
	}

	public void loadThumbnail(CategoryViewHolder viewHolder, String puzzleName, String location) {
		if (contextRef.get() == null) return;

		try {
			boolean isAsset = "android_asset".equals(location);
			GameState state = GameState.INSTANCE;
			String[] files;
			File[] downloadedFiles;
			if (isAsset) {
				files = this.contextRef.get().getAssets().list(puzzleName);
				// An empty or unlistable folder leaves the tile unchanged, though currentHolder is
				// still updated below.
				if (files != null && files.length > 0) {
					// The number of files in the folder is the tile's image count for setLevel.
					int imageCount = files.length;
					int level = state.getLevel(puzzleName);
					viewHolder.titleText.setText(puzzleName);
					viewHolder.setLevel(level, imageCount, false);
					//noinspection StringBufferReplaceableByString
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("/android_asset/");
					stringBuilder.append(puzzleName);
					stringBuilder.append("/");
					stringBuilder.append(files[random.nextInt(files.length)]);
					String fullPath = stringBuilder.toString();
					viewHolder.loadImage(fullPath);
				}
			} else {
				downloadedFiles = (new File(contextRef.get().getDir(location, Context.MODE_PRIVATE), puzzleName)).listFiles();
				if (downloadedFiles != null && downloadedFiles.length > 0) {
					int imageCount = downloadedFiles.length;
					int level = state.getLevel(puzzleName);

					viewHolder.setLevel(level, imageCount, false);
					viewHolder.titleText.setText(puzzleName);
					viewHolder.loadImage(downloadedFiles[random.nextInt(downloadedFiles.length)].getAbsolutePath());
				}
			}

			if (state.currentHolder != viewHolder) {
				state.currentHolder = viewHolder;
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Rescans "DL", replaces downloadedPuzzles with the sorted names, takes them out of
	 * assetPuzzles, and posts minimal change notifications. Does nothing if the context is gone or
	 * the directory can't be listed.
	 */
	public void updateItems() {
		if (this.contextRef.get() == null) return;

		File dlDir = this.contextRef.get().getDir("DL", Context.MODE_PRIVATE);
		if (dlDir.exists()) {
			File[] files = dlDir.listFiles();
			if (files != null) {
				HashSet<String> set = new HashSet<>();
				int fileCount = files.length;

				for (int i = 0; i < fileCount; ++i) {
					File f = files[i];
					set.add(f.getName());
				}

				ArrayList<String> sortedNames = new ArrayList<>(set);
				// Case-insensitive order, so "b" sorts between "A" and "C".
				Collections.sort(sortedNames, String.CASE_INSENSITIVE_ORDER);
				ArrayList<String> newDownloaded = new ArrayList<>(sortedNames);
				ArrayList<String> oldDownloaded = downloadedPuzzles;
				// A bundled puzzle downloaded since the lists were built leaves the bundled tiles,
				// so it is shown once, among the downloaded ones.
				for (String name : newDownloaded) {
					int index = assetPuzzles.indexOf(name);
					if (index != -1) {
						assetPuzzles.remove(index);
						// Positions are counted before the downloaded list changes and after
						// earlier removals in this loop: with one saved tile and two old
						// downloaded names, asset index 0 is position 3.
						notifyItemRemoved(savedPuzzles.size() + oldDownloaded.size() + index);
					}
				}
				NameDiffCallback callback = new NameDiffCallback();
				callback.oldItems = oldDownloaded;
				callback.newItems = newDownloaded;

				// Compute the diff between the old and the new download list.
				DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
				// The callback holds this same list as oldItems, so the diff must be computed
				// before it is overwritten in place.
				oldDownloaded.clear();
				oldDownloaded.addAll(newDownloaded);

				// Dispatched only after the list holds the new names, so rebinding reads the
				// updated section.
				diffResult.dispatchUpdatesTo(this);
			}
		}
	}
}
