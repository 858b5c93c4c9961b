package app.puzzle.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.n_2;
import androidx.recyclerview.widget.o_2;
import androidx.recyclerview.widget.p_2;
import androidx.recyclerview.widget.q_2;
import androidx.recyclerview.widget.r_2;
import androidx.recyclerview.widget.s0_2;
import androidx.recyclerview.widget.s_2;
import androidx.recyclerview.widget.x1_2;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import app.compat.DrawableLoader;
import app.game.GameState;
import app.list.AdapterUpdateCallback;
import app.puzzle.diff.NameDiffCallback;
import app.puzzle.holders.CategoryViewHolder;

/**
 * Shows three groups as one sequence: the saved-game entry, then downloaded puzzles, then bundled
 * asset puzzles. The context is held weakly, so most work is skipped once it is gone.
 */
public final class PuzzleAdapter extends s0_2 {
	public int savedIndex;
	public int lastPosition;
	public PuzzleEventListener listener;

	public final WeakReference<Context> context;
	public final ArrayList<String> savedPuzzles;
	public final ArrayList<String> downloadedPuzzles;
	public final ArrayList<String> assetPuzzles;
	public final Random random;

	public PuzzleAdapter(Context context, String savedFileName, int savedLevel) {
		// -2 means no item has been clicked yet. It never equals a real position or the -1
		// no-position value.
		this.lastPosition = -2;
		this.random = new Random();
		this.context = new WeakReference<>(context);
		this.savedPuzzles = new ArrayList<>();
		this.downloadedPuzzles = new ArrayList<>();
		this.assetPuzzles = new ArrayList<>();
		// Ids are positions, so they stay stable only while the lists keep their order.
		this.setHasStableIds(true);
		Context ctx = this.context.get();

		// The saved entry exists only when a save file name is given, and it is then always
		// position 0.
		if (savedFileName != null && ctx != null) {
			this.savedPuzzles.add(this.context.get().getString(R.string.saved_game));
			this.savedIndex = savedLevel;
		}

		if (ctx != null) {
			String[] puzzleFiles = null;

			try {
				// An IOException leaves puzzleFiles null, so both lists stay empty.
				puzzleFiles = this.context.get().getAssets().list("puzzles");
			} catch (IOException e) {
				e.toString();
			}

			if (puzzleFiles != null) {
				int fileCount = puzzleFiles.length;

				for (int i = 0; i < fileCount; ++i) {
					String puzzleName = puzzleFiles[i];
					// A puzzle counts as downloaded when an entry with the same name exists in the
					// private "DL" directory.
					File downloadFile = new File(this.context.get().getDir("DL", 0), puzzleName);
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
	public void onBindViewHolder(x1_2 holder, int position) {
		CategoryViewHolder vh = (CategoryViewHolder) holder;
		// Uses the same end-to-end mapping: saved, then downloaded, then asset.
		if (position < this.savedPuzzles.size()) {
			String name = this.savedPuzzles.get(position);
			vh.titleText.setText(name);
			vh.setLevel(this.savedIndex, this.savedIndex, true);
			Context context = this.context.get();
			if (context != null) {
				Drawable placeholder = DrawableLoader.getDrawable(context, R.drawable.bg_saved);
				Reference<?> weakRefContext = vh.contextRef;
				// The image loads only while the holder's own context is still alive.
				if (weakRefContext.get() != null) {
					com.bumptech.glide.c_2.e((Context) weakRefContext.get()).n(placeholder).t(vh.imageWidth, vh.imageHeight).L(vh.imageView);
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
	public x1_2 onCreateViewHolder(ViewGroup parent, int viewType) {
		Context ctx = this.context.get();
		if (ctx == null) {
			// Throws instead of inflating, because the weak reference may have been cleared.
			throw new IllegalStateException("Context is null. Cannot create ViewHolder.");
		}
		View view = LayoutInflater.from(this.context.get()).inflate(
				R.layout.cv_category_image,
				parent,
				false
		);
		CategoryViewHolder viewHolder = new CategoryViewHolder(
				this.context.get(),
				view
		);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(2, 2, 2, 2);
		view.setLayoutParams(params);
		// Bound once per holder. The listener reads the holder's position at click time, so a
		// rebind needs no new listener.
		ItemClickListener itemClickListener = new ItemClickListener(this, viewHolder, ctx, 0);
		view.setOnClickListener(itemClickListener);
		return viewHolder;
	}

	/**
	 * Fills the holder with the title, the level and one random image from the puzzle folder.
	 * location is "android_asset" for bundled puzzles; otherwise it names a private directory. An
	 * empty or missing folder leaves the holder unchanged, and any exception is swallowed.
	 */
	public void loadThumbnail(CategoryViewHolder viewHolder, String puzzleName, String location) {
		if (context.get() == null) return;

		try {
			boolean isAsset = "android_asset".equals(location);
			Random random = this.random;
			GameState g = GameState.INSTANCE;
			String[] files;
			File[] downloadedFiles;
			if (isAsset) {
				files = this.context.get().getAssets().list(puzzleName);
				if (files != null && files.length > 0) {
					int imageCount = files.length;
					int difficulty = g.getLevel(puzzleName);
					viewHolder.titleText.setText(puzzleName);
					viewHolder.setLevel(difficulty, imageCount, false);
					//noinspection StringBufferReplaceableByString
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("android_asset/");
					stringBuilder.append(puzzleName);
					stringBuilder.append("/");
					// A new random image is picked on every bind, so the thumbnail can change when
					// the item rebinds.
					stringBuilder.append(files[random.nextInt(files.length)]);
					String fullPath = stringBuilder.toString();
					viewHolder.loadImage(fullPath);
				}
			} else {
				downloadedFiles = (new File(context.get().getDir(location, 0), puzzleName)).listFiles();
				if (downloadedFiles != null && downloadedFiles.length > 0) {
					int imageCount = downloadedFiles.length;
					int difficulty = g.getLevel(puzzleName);

					viewHolder.setLevel(difficulty, imageCount, false);
					viewHolder.titleText.setText(puzzleName);
					viewHolder.loadImage(downloadedFiles[random.nextInt(downloadedFiles.length)].getAbsolutePath());
				}
			}

			if (g.currentHolder != viewHolder) {
				g.currentHolder = viewHolder;
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Rescans "DL", replaces downloadedPuzzles with the sorted names, and posts minimal change
	 * notifications. Does nothing if the context is gone or the directory can't be listed.
	 */
	public void updateItems() {
		if (this.context.get() == null) return;

		File dlDir = this.context.get().getDir("DL", 0);
		if (dlDir.exists()) {
			File[] files = dlDir.listFiles();
			if (files != null) {
				// The set drops duplicate names. The sort ignores case, so "apple" comes before
				// "Banana".
				HashSet<String> set = new HashSet<>();
				File[] dirFiles = files;
				int fileCount = files.length;

				for (int i = 0; i < fileCount; ++i) {
					File f = dirFiles[i];
					set.add(f.getName());
				}

				ArrayList<String> sortedNames = new ArrayList<>(set);
				Collections.sort(sortedNames, String.CASE_INSENSITIVE_ORDER);
				ArrayList<String> newDownloaded = new ArrayList<>(sortedNames);
				ArrayList<String> oldDownloaded = downloadedPuzzles;
				NameDiffCallback callback = new NameDiffCallback();
				callback.oldItems = oldDownloaded;
				callback.newItems = newDownloaded;
				int oldSize = oldDownloaded.size();
				int newSize = ((List<?>) callback.newItems).size();

				// Compute the diff between the old and the new download list.
				ArrayList<n_2> diagonals = new ArrayList<>();
				ArrayList<q_2> stack = new ArrayList<>();
				q_2 initialRange = new q_2();
				initialRange.a = 0;
				initialRange.b = oldSize;
				initialRange.c = 0;
				initialRange.d = newSize;
				stack.add(initialRange);
				// The arrays get an odd size to cover diagonals on both sides of mid. Example: 3
				// old and 4 new items give (8/2)*2+1 = 9 slots, with mid 4.
				int max = (oldSize + newSize + 1) / 2 * 2 + 1;
				int[] forward = new int[max];
				int mid = max / 2;
				int[] backward = new int[max];
				ArrayList<q_2> rangePool = new ArrayList<>();
				// Each popped range is searched from both ends until the two paths meet. A found
				// snake splits the range into a part before it and a part after it, and both are
				// pushed. A range with no snake goes to rangePool for reuse.
				while (!stack.isEmpty()) {
					q_2 range = stack.remove(stack.size() - 1);
					r_2 snake;
					search: {
						if (range.b() >= 1 && range.a() >= 1) {
							int oldLength = range.b();
							int maxSteps = (range.a() + oldLength + 1) / 2;
							int rangeStart = range.a;
							int first = 1 + mid;
							forward[first] = rangeStart;
							backward[first] = range.b;
							for (int step = 0; step < maxSteps; step++) {
								// Overlap is checked in the forward sweep only when the difference
								// is odd, and in the backward sweep only when it is even. Each
								// step therefore tests for a meeting once.
								boolean checkBackward = Math.abs(range.b() - range.a()) % 2 == 1;
								int delta = range.b() - range.a();
								int minK = -step;
								int k = minK;
								while (true) {
									if (k > step) {
										snake = null;
										break;
									}
									int startX;
									int x;
									// Continues from whichever neighbouring diagonal reached
									// further. From k-1 this moves x by one; from k+1 it keeps x.
									if (k != minK && (k == step || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
										startX = forward[k - 1 + mid];
										x = startX + 1;
									} else {
										startX = forward[k + 1 + mid];
										x = startX;
									}
									int y = x - range.a + range.c - k;
									int startY = step != 0 && x == startX ? y - 1 : y;
									// Advances along the diagonal while the items compare equal.
									for (; x < range.b && y < range.d && callback.areItemsTheSame(x, y); x++, y++) {}
									forward[k + mid] = x;
									if (checkBackward) {
										int backwardK = delta - k;
										if (backwardK >= minK + 1 && backwardK <= step - 1 && backward[backwardK + mid] <= x) {
											snake = new r_2();
											snake.a = startX;
											snake.b = startY;
											snake.c = x;
											snake.d = y;
											snake.e = false;
											break;
										}
									}
									k += 2;
								}
								if (snake != null) {
									break search;
								}
								boolean checkForward = (range.b() - range.a()) % 2 == 0;
								int backDelta = range.b() - range.a();
								int backK = minK;
								while (true) {
									if (backK > step) {
										snake = null;
										break;
									}
									int startX;
									int x;
									// Mirrors the forward choice; here, reaching further means a
									// smaller x.
									if (backK != minK && (backK == step || backward[backK + 1 + mid] >= backward[backK - 1 + mid])) {
										startX = backward[backK - 1 + mid];
										x = startX - 1;
									} else {
										startX = backward[backK + 1 + mid];
										x = startX;
									}
									int y = range.d - (range.b - x - backK);
									int startY = step != 0 && x == startX ? y + 1 : y;
									for (; x > range.a && y > range.c && callback.areItemsTheSame(x - 1, y - 1); x--, y--) {}
									backward[backK + mid] = x;
									if (checkForward) {
										int forwardK = backDelta - backK;
										if (forwardK >= minK && forwardK <= step && forward[forwardK + mid] >= x) {
											snake = new r_2();
											snake.a = x;
											snake.b = y;
											snake.c = startX;
											snake.d = startY;
											snake.e = true;
											break;
										}
									}
									backK += 2;
								}
								if (snake != null) {
									break search;
								}
							}
						}
						snake = null;
					}
					if (snake != null) {
						if (snake.a() > 0) {
							int endY = snake.d;
							int startY = snake.b;
							int yDiff = endY - startY;
							int endX = snake.c;
							int startX = snake.a;
							int xDiff = endX - startX;
							n_2 diagonal;
							// Unequal x and y spans mean the snake began with a single
							// non-matching step. That step is skipped, so the diagonal covers only
							// matching items.
							if (yDiff != xDiff) {
								if (snake.e) {
									int length = snake.a();
									diagonal = new n_2(startX, startY, length);
								} else if (yDiff > xDiff) {
									startY++;
									int length = snake.a();
									diagonal = new n_2(startX, startY, length);
								} else {
									startX++;
									int length = snake.a();
									diagonal = new n_2(startX, startY, length);
								}
							} else {
								diagonal = new n_2(startX, startY, xDiff);
							}
							diagonals.add(diagonal);
						}
						q_2 left;
						if (rangePool.isEmpty()) {
							left = new q_2();
						} else {
							left = rangePool.remove(rangePool.size() - 1);
						}
						// The left part ends where the snake starts. The popped range object is
						// reused for the part after the snake.
						left.a = range.a;
						left.c = range.c;
						left.b = snake.a;
						left.d = snake.b;
						stack.add(left);
						range.b = range.b;
						range.d = range.d;
						range.a = snake.c;
						range.c = snake.d;
						stack.add(range);
					} else {
						rangePool.add(range);
					}
				}
				// Diagonals are found out of order and must be sorted before the result is built.
				Collections.sort(diagonals, s_2.a);
				o_2 diffResult = new o_2(callback, diagonals, forward, backward);
				// The list is updated in place, so the adapter keeps the same list instance and
				// already reports the new count when notifications arrive.
				oldDownloaded.clear();
				oldDownloaded.addAll(newDownloaded);

				// Dispatch the diff to the adapter through a batching callback.
				AdapterUpdateCallback updateCallback = new AdapterUpdateCallback(this);
				androidx.recyclerview.widget.c_2 batchingCallback;
				if ((Object) updateCallback instanceof androidx.recyclerview.widget.c_2) {
					batchingCallback = (androidx.recyclerview.widget.c_2) (Object) updateCallback;
				} else {
					batchingCallback = new androidx.recyclerview.widget.c_2(updateCallback);
				}
				ArrayDeque<p_2> postponedUpdates = new ArrayDeque<>();
				int diagonalIndex = diagonals.size() - 1;
				int currentListSize = diffResult.e;
				int posY = diffResult.f;
				// The walk goes from the end toward the start, so positions not yet visited keep
				// their indexes.
				int posX = currentListSize;
				while (diagonalIndex >= 0) {
					n_2 diagonal = diagonals.get(diagonalIndex);
					int startX = diagonal.a;
					int size = diagonal.c;
					int endX = startX + size;
					int startY = diagonal.b;
					int endY = startY + size;
					int[] oldFlags;
					while (true) {
						oldFlags = diffResult.b;
						if (posX <= endX) {
							break;
						}
						posX--;
						int flag = oldFlags[posX];
						// Entries with no bit of 0xc set are removed one at a time, shrinking
						// currentListSize. The others are paired through flag >> 4 with a
						// postponed entry, or are postponed themselves.
						if ((flag & 0xc) != 0) {
							p_2 postponed = o_2.a(postponedUpdates, flag >> 4, false);
							if (postponed != null) {
								int updatedPosition = currentListSize - postponed.b - 1;
								batchingCallback.a(posX, updatedPosition);
								if ((flag & 4) != 0) {
									batchingCallback.d(updatedPosition, 1, null);
								}
							} else {
								postponedUpdates.add(new p_2(posX, currentListSize - posX - 1, true));
							}
						} else {
							batchingCallback.c(posX, 1);
							currentListSize--;
						}
					}
					while (posY > endY) {
						posY--;
						int flag = diffResult.c[posY];
						if ((flag & 0xc) != 0) {
							p_2 postponed = o_2.a(postponedUpdates, flag >> 4, true);
							if (postponed == null) {
								postponedUpdates.add(new p_2(posY, currentListSize - posX, false));
								continue;
							}
							batchingCallback.a(currentListSize - postponed.b - 1, posX);
							if ((flag & 4) != 0) {
								batchingCallback.d(posX, 1, null);
							}
							continue;
						}
						batchingCallback.b(posX, 1);
						currentListSize++;
					}
					posX = diagonal.a;
					int pos = posX;
					for (int i = 0; i < size; i++) {
						if ((oldFlags[pos] & 0xf) == 2) {
							batchingCallback.d(pos, 1, null);
						}
						pos++;
					}
					diagonalIndex--;
					posY = startY;
				}
				// Called once, after every update has been passed to batchingCallback.
				batchingCallback.e();
			}
		}
	}
}
