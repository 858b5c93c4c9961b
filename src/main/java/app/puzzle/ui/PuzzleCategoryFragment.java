/*
 * Builds one RecyclerView grid whose content depends on the category argument, and reacts to taps
 * on it. With no argument it builds a two-column PuzzleAdapter from the saved-game count and
 * registers it with the activity and with DownloadUtils. With an argument it queries the content
 * provider and fills a three-column PuzzleGridAdapter with that category's puzzles. onEvent links
 * the two: it stores the tapped category and replaces this fragment with a new one holding that
 * argument. onDestroyView undoes the registration and closes the cursor, so each view owns the
 * cursor it opened.
 */
package app.puzzle.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

import app.action.DashboardButtonListener;
import app.ads.DownloadUtils;
import app.ads.ViewAnimations;
import app.puzzle.dashboard.CategoryCallback;
import app.puzzle.dashboard.PuzzleAdapter;
import app.puzzle.dashboard.PuzzleGridAdapter;
import app.puzzle.dashboard.PuzzleEventListener;
import core.AppPreferences;

/**
 * The dashboard's grids. Without the "category" argument it shows the categories (the saved games
 * first, when there are any); a tapped category opens, as a back-stack step, a second instance
 * with that argument, which shows the category's puzzles.
 */
public class PuzzleCategoryFragment extends Fragment implements CategoryCallback, PuzzleEventListener {

  /**
   * Set only in the categories view; it stays null in a puzzle view.
   */
  public PuzzleAdapter puzzleAdapter;
  /**
   * Set only in a puzzle view, together with cursor; it stays null in the categories view.
   */
  public PuzzleGridAdapter puzzleGrid;
  /** A celebration played when a downloaded pack is complete; none is set. */
  public Effect completionEffect;
  /**
   * Opened in onCreateView for a puzzle view and kept until onDestroyView closes it and sets the
   * field back to null.
   */
  public Cursor cursor;

  /** An effect that can be played. */
  public interface Effect {
    void play();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.fragment_puzzle_category, container, false);
    DashboardActivity activity = (DashboardActivity) requireActivity();
    // A fragment with no arguments, or with arguments that lack the key, shows the categories.
    String category = getArguments() == null ? null : getArguments().getString("category");
    if (category == null) {
      int saved = countSavedGames();
      // The saved-game tile gets a title only when the count is above zero; with 0 the adapter
      // gets null and 0.
      puzzleAdapter = new PuzzleAdapter(activity, saved > 0 ? getString(R.string.saved_game) : null, saved);
      puzzleAdapter.listener = this;
      // The activity and DownloadUtils keep references to this adapter and fragment so they can
      // update the grid from outside; onDestroyView clears the DownloadUtils reference again.
      activity.puzzleAdapter = puzzleAdapter;
      DownloadUtils.setCategoryFragment(this);
      recycler.setLayoutManager(new GridLayoutManager(activity, 2));
      recycler.setAdapter(puzzleAdapter);
      puzzleAdapter.updateItems();
    } else {
      // The query has no projection, selection or sort order, so the whole table comes back; the
      // category is passed in afterwards through loadPuzzles.
      cursor = activity.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, null, null, null);
      puzzleGrid = new PuzzleGridAdapter(activity, cursor, activity);
      // Adapter callbacks go to the activity, and puzzle events come back to this fragment.
      puzzleGrid.callback = activity;
      puzzleGrid.puzzleListener = this;
      recycler.setLayoutManager(new GridLayoutManager(activity, 3));
      recycler.setAdapter(puzzleGrid);
      puzzleGrid.loadPuzzles(category);
    }
    return recycler;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The reference is cleared only while DownloadUtils still points at this instance, so a newer
    // categories fragment that registered itself is not unset when an older one is destroyed.
    if (DownloadUtils.categoryFragment == this) {
      DownloadUtils.setCategoryFragment(null);
    }
    // Nulling the field after closing keeps a second pass from closing the cursor twice, and a
    // recreated view opens a fresh cursor.
    if (cursor != null) {
      cursor.close();
      cursor = null;
    }
  }

  /**
   * A tapped category: remembers it as "selected_category" and opens its puzzles.
   */
  @Override
  public void onEvent(int type, int count, String category) {
    DashboardActivity activity = (DashboardActivity) requireActivity();
    // After the state is saved, a commit would throw IllegalStateException, so the tap only shows
    // the error dialog and nothing is stored or opened.
    if (getParentFragmentManager().isStateSaved()) {
      activity.contactUsHelper.showUnexpectedErrorDialog();
      return;
    }
    // apply() writes to disk in the background, but readers of the same SharedPreferences see the
    // new value at once.
    AppPreferences.getInstance().sharedPreferences.edit().putString("selected_category", category).apply();
    PuzzleCategoryFragment puzzles = new PuzzleCategoryFragment();
    Bundle args = new Bundle();
    args.putString("category", category);
    puzzles.setArguments(args);
    // replace uses this fragment's own container id, and the back-stack entry lets Back return to
    // the categories grid.
    getParentFragmentManager().beginTransaction().replace(getId(), puzzles, "Puzzles")
        .addToBackStack("Puzzles").commit();
    // While the puzzles show, the home button becomes a button for DashboardButtonListener kind 6.
    ViewAnimations.slideInFromLeft(800, activity.homeButton);
    activity.homeButton.setImageResource(R.drawable.ic_home_white);
    activity.homeButton.setOnClickListener(new DashboardButtonListener(activity, 6));
  }

  /**
   * When the last saved game is deleted, goes back to the categories, which are built again
   * without the saved games.
   */
  public void onSavedGameRemoved() {
    // isAdded guards requireActivity and requireContext, which throw when the fragment is
    // detached; nothing happens while saved games remain.
    if (isAdded() && countSavedGames() == 0) {
      ((DashboardActivity) requireActivity()).updateHomeButton();
    }
  }

  public Activity getHostActivity() {
    return requireActivity();
  }

  /**
   * Counts the rows the provider returns for CONTENT_URI; try-with-resources closes the cursor,
   * and a null cursor counts as 0.
   */
  private int countSavedGames() {
    try (Cursor saved = requireContext().getContentResolver()
        .query(PuzzleContentProvider.CONTENT_URI, null, null, null, null)) {
      return saved == null ? 0 : saved.getCount();
    }
  }
}
