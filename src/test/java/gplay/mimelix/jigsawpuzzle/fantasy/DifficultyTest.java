/*
 * Drives the dashboard the way a user does, through the category list and then the puzzle list, to
 * reach the difficulty screen. It then checks what that screen shows at each seek bar step and
 * what it sends when the game starts. Rows written straight into the content provider's score and
 * saved-game tables decide what each step shows. The start button's intent is caught through the
 * dashboard's shadow. A WallpaperManager shadow keeps the bitmaps the wallpaper dialog sets, keyed
 * by target flag, so the second test can check the home screen and then the lock screen.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.puzzle.ui.DifficultyFragment;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DifficultyTest.Wallpapers.class)
public class DifficultyTest {

    /**
     * The path the difficulty screen holds after openDifficulty taps the first castles row, as the
     * first test asserts, so rows inserted with it belong to the puzzle on screen.
     */
    static final String PUZZLE = "/android_asset/castles/01.jpg";

    /**
     * Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks, so this one takes
     * its place and records the wallpapers set.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Static, so it outlives each test and setUp must clear it. It is keyed by the which flag,
         * so a later set for the same flag replaces the earlier bitmap.
         */
        static final Map<Integer, Bitmap> set = new HashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            set.put(which, bitmap);
            // Every call reports wallpaper id 1.
            return 1;
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // Without this, a wallpaper recorded by an earlier test would satisfy the idleUntil checks
        // at once.
        Wallpapers.set.clear();
    }

    /**
     * Clicks the first row whose category_title equals title, or simply the first row when title
     * is null. If no row matches, nothing is clicked and no error is raised here.
     */
    private static void tapRow(RecyclerView list, String title) {
        // An unmeasured RecyclerView has no child views, so the list is measured and laid out 320
        // by 2000 before its children are read.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        // Lets posted layout and binding work run, so the rows hold their titles before they are
        // compared.
        TestSupport.idle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.category_title);
            if (title == null || title.equals(t.getText().toString())) {
                list.getChildAt(i).performClick();
                // Gives the work the click posts time to run before the caller looks for the next
                // fragment.
                TestSupport.idle(600);
                return;
            }
        }
    }

    /** Opens the first castle puzzle from the dashboard as the user does: category, then puzzle. */
    static DifficultyFragment openDifficulty(DashboardActivity d) {
        TestSupport.idle(1000);
        // Each fragment tag becomes available only after the previous tap, so Navigation, Puzzles
        // and Difficulty must be used in this order.
        tapRow((RecyclerView) d.getSupportFragmentManager().findFragmentByTag("Navigation").getView(), "castles");
        tapRow((RecyclerView) d.getSupportFragmentManager().findFragmentByTag("Puzzles").getView(), null);
        TestSupport.idle(1000);
        return (DifficultyFragment) d.getSupportFragmentManager().findFragmentByTag("Difficulty");
    }

    private static String text(DifficultyFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Inserts one row into the table at uri. SCORES_URI holds best times and CONTENT_URI holds
     * saved games, and the POSITIONS column is left out when positions is null.
     */
    private static void row(DashboardActivity d, android.net.Uri uri, int difficulty, int time, String positions) {
        ContentValues v = new ContentValues();
        v.put("PUZZLE", PUZZLE);
        v.put("DIFFICULTY", difficulty);
        v.put("SOLVETIME", time);
        if (positions != null) {
            v.put("POSITIONS", positions);
        }
        d.getContentResolver().insert(uri, v);
    }

    @Test
    public void seekBarShowsPiecesBestTimeRewardAndStartOrContinue() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // A best time of 75 s at difficulty 3, and a saved game at difficulty 4 with 42 s and one
        // position entry. Difficulty 2, the first step, has neither.
        row(d, PuzzleContentProvider.SCORES_URI, 3, 75, null);
        row(d, PuzzleContentProvider.CONTENT_URI, 4, 42, "0.0:0.0");
        DifficultyFragment f = openDifficulty(d);
        assertEquals(PUZZLE, f.puzzleItem);
        assertNotNull(((ImageView) f.getView().findViewById(R.id.difficulty_puzzle_image)).getDrawable());
        // Step 0 is difficulty 2: 15 pieces and reward 50. There is no best time, so the clock
        // reads zero and the button says start.
        assertEquals(d.getString(R.string.pieces_text) + ": 15", text(f, R.id.difficulty_pieces_text));
        assertEquals(d.getString(R.string.best_time_text) + ": 00:00:00", text(f, R.id.difficulty_best_time));
        assertEquals(d.getString(R.string.reward_text) + ": 50", text(f, R.id.difficulty_reward));
        assertEquals(d.getString(R.string.start_game_text), f.startGameText.getText().toString());
        f.seekBar.setProgress(1);
        assertEquals(d.getString(R.string.pieces_text) + ": 24", text(f, R.id.difficulty_pieces_text));
        // Step 1 is difficulty 3, so the 24 pieces appear and the stored 75 s reads as 00:01:15 (1
        // min 15 s).
        assertEquals(d.getString(R.string.best_time_text) + ": 00:01:15", text(f, R.id.difficulty_best_time));
        f.seekBar.setProgress(2);
        // Step 2 is difficulty 4: the reward grows to 70, and the saved game there turns the
        // button into continue.
        assertEquals(d.getString(R.string.reward_text) + ": 70", text(f, R.id.difficulty_reward));
        assertEquals(d.getString(R.string.continue_game_text), f.startGameText.getText().toString());

        f.getView().findViewById(R.id.start_game_button_container).performClick();
        TestSupport.idle(600);
        Intent game = shadowOf(d).getNextStartedActivity();
        assertEquals(JigsawGameActivity.class.getName(), game.getComponent().getClassName());
        // The extras carry difficulty 4 with its reward, plus the saved game's positions and solve
        // time exactly as inserted above.
        assertTrue(game.getBooleanExtra("fromDifficultyFragment", false));
        assertEquals(PUZZLE, game.getStringExtra("filePath"));
        assertEquals(4, game.getIntExtra("difficulty", 0));
        assertEquals(70, game.getIntExtra("reward", 0));
        assertEquals("0.0:0.0", game.getStringExtra("positions"));
        assertEquals(42, game.getIntExtra("solve_time", 0));
    }

    @Test
    public void wallpaperDialogSetsHomeAndLockScreen() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DifficultyFragment f = openDifficulty(d);
        f.getView().findViewById(R.id.difficulty_wallpaper_container).performClick();
        TestSupport.idle(600);
        // The negative button sets the home screen only. The dialog stays up and now asks to
        // confirm the lock screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        // Polls for the bitmap instead of waiting a fixed time, since the set happens some time
        // after the click.
        TestSupport.idleUntil(() -> Wallpapers.set.containsKey(WallpaperManager.FLAG_SYSTEM));
        assertEquals(d.getString(R.string.dialog_wallpaper_confirm),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(Wallpapers.set.get(WallpaperManager.FLAG_LOCK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        TestSupport.idleUntil(() -> Wallpapers.set.containsKey(WallpaperManager.FLAG_LOCK));
        // Both targets were given bitmaps of the same width.
        assertEquals(Wallpapers.set.get(WallpaperManager.FLAG_SYSTEM).getWidth(), Wallpapers.set.get(WallpaperManager.FLAG_LOCK).getWidth());
    }
}
