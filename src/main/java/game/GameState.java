/*
 * A single process-wide state object. load() fills the coin count from the default preferences and
 * the solved set from the scores table, and updatePoints() or onRefresh() push the count to a
 * listener or a text view. The unlocked set answers contains() by a rule over the solved set, so
 * it needs no filling and stays current as puzzles are solved. The listener, activity, holder and
 * badge are plain shared slots that the screens assign.
 */
package game;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;

import app.puzzle.holders.CategoryViewHolder;
import app.views.CountBadge;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

import store.DefaultPreferences;

/**
 * The player's coins and solved puzzles, shared by the dashboard and the game.
 */
public final class GameState {

    public static final GameState INSTANCE = new GameState();

    public int points;

    public GameEventListener listener;

    public JigsawGameActivity activity;

    public CategoryViewHolder currentHolder;

    public CountBadge countBadge;

    /** Paths of the puzzles solved at any difficulty. */
    public final Collection<String> completedPuzzles = new HashSet<>();

    /**
     * The first puzzle of each category is open, and solving a puzzle opens the next one.
     */
    public final Collection<String> unlockedPuzzles = new HashSet<String>() {
        @Override
        public boolean contains(Object path) {
            // A non-String argument is never contained. A String counts as unlocked if it was
            // added to the set or passes the folder-number rule.
            return path instanceof String
                    && (super.contains(path) || isFirstOrAfterCompleted((String) path));
        }
    };

    private GameState() {
    }

    /**
     * Reads the coins from the preferences and the solved puzzles from the scores table.
     */
    public void load() {
        points = DefaultPreferences.getInstance().preferences.getInt("points", 0);
        // The game activity is preferred, and a listener that is itself a Context is the fallback.
        // With neither, only the coins are read and the solved set keeps its current contents.
        Context context = activity != null ? activity
                : listener instanceof Context ? (Context) listener : null;
        if (context == null) {
            return;
        }
        // Cleared before refilling, so a reload drops paths no longer in the table. Rows for the
        // same puzzle at several difficulties collapse into one entry.
        completedPuzzles.clear();
        try (Cursor cursor = context.getContentResolver().query(
                PuzzleContentProvider.SCORES_URI, new String[]{"PUZZLE"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                completedPuzzles.add(cursor.getString(0));
            }
        }
    }

    public void start() {
        updatePoints();
    }

    public void updatePoints() {
        if (listener != null) {
            listener.showPoints(points);
        }
    }

    public void onRefresh(TextView text) {
        if (text != null) {
            text.setText(String.valueOf(points));
        }
    }

    /**
     * How many puzzles of the category are solved.
     */
    public int getLevel(String category) {
        int level = 0;
        for (String path : completedPuzzles) {
            // The slashes make the match a whole folder name. Category "sea" counts
            // ".../sea/03.jpg" but not ".../seaside/03.jpg".
            if (path.contains("/" + category + "/")) {
                level++;
            }
        }
        return level;
    }

    /**
     * Whether path names the first puzzle of its folder ("01.jpg"), or the puzzle after a solved
     * one.
     */
    private boolean isFirstOrAfterCompleted(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        try {
            int number = Integer.parseInt(dot == -1 ? name : name.substring(0, dot));
            // For "05.jpg" the number is 5 and previous is "04.jpg". For "11.jpg" previous is
            // "10.jpg", with no leading zero.
            String previous = (number - 1 >= 10 ? "" : "0") + (number - 1) + ".jpg";
            // Numbers of 1 or less are open whatever the solved set holds.
            return number <= 1 || completedPuzzles.contains(file.getParent() + "/" + previous);
        } catch (NumberFormatException e) {
            // A name that is not a number, such as "cover.jpg", is always treated as unlocked.
            return true;
        }
    }
}
