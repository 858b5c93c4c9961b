package app.puzzle.ui;

import app.puzzle.dashboard.PuzzleAdapter;

import java.util.ArrayList;

/**
 * Updates the puzzle adapter of a {@link PuzzleCategoryFragment}: action 0 removes the item,
 * any other action inserts it.
 */
public final class AdapterUpdateRunnable implements Runnable {

  /**
   * Despite its name, this is the fragment; the list lives in its puzzleAdapter.
   */
  public final PuzzleCategoryFragment adapter;
  public final String item;
  public final int action;

  public AdapterUpdateRunnable(PuzzleCategoryFragment adapter, String item, int actionId) {
    this.action = actionId;
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void run() {

    // Does nothing when the fragment has no adapter.
    switch (action) {
      case 0:
        if (adapter.puzzleAdapter != null) {
          // Removes only the first occurrence. An item not in the list is ignored.
          int pos = adapter.puzzleAdapter.downloadedPuzzles.indexOf(item);
          if (pos != -1) {
            adapter.puzzleAdapter.downloadedPuzzles.remove(pos);
            adapter.puzzleAdapter.notifyItemRemoved(pos);
          }
        }
        break;
      default:
        if (adapter.puzzleAdapter != null) {
          // The new item is added once, after the downloaded tiles and before the bundled ones.
          String asset = item;
          PuzzleAdapter adp = adapter.puzzleAdapter;
          ArrayList<String> puzzles = adp.downloadedPuzzles;
          if (!puzzles.contains(asset)) {
            // A bundled puzzle of the same name leaves the bundled tiles, so it is shown once.
            int bundled = adp.assetPuzzles.indexOf(asset);
            if (bundled != -1) {
              adp.assetPuzzles.remove(bundled);
              adp.notifyItemRemoved(adp.savedPuzzles.size() + puzzles.size() + bundled);
            }
            puzzles.add(asset);
            int position = adp.savedPuzzles.size();
            adp.notifyItemInserted(puzzles.size() + position - 1);
          }
        }
        break;
    }
  }
}
