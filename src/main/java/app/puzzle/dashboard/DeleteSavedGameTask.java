package app.puzzle.dashboard;

import game.GameState;
import app.views.CountBadge;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

/**
 * This Runnable deletes a saved game.
 *
 * It performs three main jobs:
 * 1. Removes the saved game's data from the app's database.
 * 2. Reloads the saved games and updates the currently visible list of puzzles.
 * 3. Updates the counter kept in the app's global in-memory state.
 */
public final class DeleteSavedGameTask implements Runnable {
    // A reference to the main adapter, which holds the puzzle list and helper functions.
    public final PuzzleGridAdapter adapter;

    // The name of the puzzle to be deleted and its difficulty level.
    public final String puzzleName;
    /**
     * Passed to the delete as its decimal string, so 3 becomes "3".
     */
    public final int difficulty;

    // The item's position within the RecyclerView, needed to update the UI.
    public final int position;

    public DeleteSavedGameTask(PuzzleGridAdapter adapter, String puzzleName, int difficulty, int position) {
        this.adapter = adapter;
        this.puzzleName = puzzleName;
        this.difficulty = difficulty;
        this.position = position;
    }

    @Override
    public void run() {
        // --- Task 1: Database Deletion ---

        // Delete the entry from the content provider (the database).
        // The provider requires string arrays for the 'where' clause arguments.
        adapter.context.getContentResolver().delete(
                // The URI of the data to be deleted.
                PuzzleContentProvider.CONTENT_URI,

                // The 'WHERE' clause, which uses placeholders (?) for safety.
                "PUZZLE = ? AND DIFFICULTY = ?",

                // The actual values that will replace the placeholders.
                new String[]{puzzleName, String.valueOf(difficulty)}
        );

        // After deleting from the database, reload the list of saved games.
        adapter.loadPuzzles(adapter.context.getString(R.string.saved_game));

        // --- Task 2: In-Memory List Update ---

        // Check if the adapter's puzzle list contains the name of the puzzle that was deleted.
        if (adapter.paths.contains(puzzleName)) {
            try {
                // Ensure the paths list is not empty before trying to remove an item.
                if (!adapter.paths.isEmpty()) {
                    // Remove the item at the target position.
                    adapter.paths.remove(adapter.paths.get(position));
                    // The difficulty at the same position goes too, so both lists stay in step.
                    adapter.difficulties.remove(position);

                    // Decrement the counter kept in the global game state.
                    final CountBadge badge = GameState.INSTANCE.countBadge;
                    if (badge != null) {
                        // The field is decremented before the call, so setCount gets the new
                        // value, with 5 becoming 4. Without a badge the count is left alone.
                        badge.setCount(0, --badge.count, true);
                    }

                    // Notify the parent UI that the data has changed.
                    if (adapter.puzzleListener != null) adapter.puzzleListener.onSavedGameRemoved();
                }
                // Remember the deleted name, so that the next reload of the cursor skips it.
                adapter.deletedPaths.add(puzzleName);

                // Remove the item visually from the RecyclerView.
                adapter.notifyItemRemoved(position);

            } catch (IndexOutOfBoundsException e) {
                // The error is ignored if the position is invalid, as when the reloaded list has
                // become shorter than it.
                e.toString();
            }
        }
    }
}
