package app.puzzle.ui;

import app.puzzle.dashboard.PuzzleAdapter;

import java.util.ArrayList;

/**
 * Updates the puzzle adapter of a {@link PuzzleCategoryFragment}: action 0 removes the item,
 * any other action inserts it.
 */
public final class AdapterUpdateRunnable implements Runnable {

  /**
   * The fragment; the list lives in its puzzleAdapter.
   */
  public final PuzzleCategoryFragment fragment;
  public final String item;
  public final int action;

  public AdapterUpdateRunnable(PuzzleCategoryFragment fragment, String item, int actionId) {
    this.action = actionId;
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void run() {

    // Does nothing when the fragment has no adapter.
    switch (action) {
      case 0:
        if (fragment.puzzleAdapter != null) {
          // Removes only the first occurrence. An item not in the list is ignored.
          int pos = fragment.puzzleAdapter.downloadedPuzzles.indexOf(item);
          if (pos != -1) {
            fragment.puzzleAdapter.downloadedPuzzles.remove(pos);
            fragment.puzzleAdapter.notifyItemRemoved(pos);
          }
        }
        break;
      default:
        if (fragment.puzzleAdapter != null) {
          // The new item is added once, after the downloaded tiles and before the bundled ones.
          PuzzleAdapter adp = fragment.puzzleAdapter;
          ArrayList<String> puzzles = adp.downloadedPuzzles;
          if (!puzzles.contains(item)) {
            // A bundled puzzle of the same name leaves the bundled tiles, so it is shown once.
            int bundled = adp.assetPuzzles.indexOf(item);
            if (bundled != -1) {
              adp.assetPuzzles.remove(bundled);
              adp.notifyItemRemoved(adp.savedPuzzles.size() + puzzles.size() + bundled);
            }
            puzzles.add(item);
            int position = adp.savedPuzzles.size();
            adp.notifyItemInserted(puzzles.size() + position - 1);
          }
        }
        break;
    }
  }
}
