/*
 * Backs the dashboard's puzzle grid with a list of image paths, rebuilt on demand from one of
 * three sources: the cursor's saved-game rows, an asset folder, or a folder under the private DL
 * directory. loadPuzzles must run before anything shows, since paths starts empty and getItemCount
 * reads only it. Binding loads each thumbnail with Glide and marks the holder locked unless
 * GameState lists its path as unlocked; that flag then decides what a click does. The adapter also
 * shares the activity's gift and coin helpers and holds the timers, dialog and flip animation used
 * by the dialog flow.
 */
package app.puzzle.dashboard;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.CoinNotificationView;
import app.ads.GiftNotificationView;
import core.AppPreferences;
import game.GameState;
import app.puzzle.GridClickListener;
import app.puzzle.ui.PuzzleCategoryFragment;
import app.tasks.UiCallbackRunnable;
import app.ui.EnsureDialog;
import app.ui.ScaleUpdateListener;
import app.views.ItemViewHolder;
import app.welcome.listeners.WelcomeAnimationListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is the adapter that powers the list of puzzle thumbnails in the dashboard.
 * It uses a RecyclerView, which is an efficient way to display long lists by only
 * showing the items that are currently on the screen.
 */
public final class PuzzleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // A Cursor object, used to read all saved games from the database.
    public final Cursor cursor;

    // The difficulty levels of the saved games in the current view.
    public final ArrayList<Integer> difficulties = new ArrayList<Integer>();

    // Stores the paths of the puzzles in the current view.
    public final ArrayList<String> paths = new ArrayList<String>();

    // Puzzle paths that are skipped when loading saved games.
    public final ArrayList<String> deletedPaths = new ArrayList<String>();

    /**
     * Used for resources, assets, the content resolver and Glide. It is held strongly, unlike the
     * activity.
     */
    public final Context context;

    // A WeakReference holds the activity without preventing the garbage collector
    // from cleaning it up. This helps avoid memory leaks.
    public final WeakReference<DashboardActivity> activityRef;
    /**
     * This is the same instance as the activity's giftNotificationView, and cancelTimer compares
     * against its timer.
     */
    public final GiftNotificationView giftView;
    /**
     * This is the same instance as the activity's coinNotificationView, created in the constructor
     * if absent.
     */
    public final CoinNotificationView coinView;

    // A listener for puzzle events.
    public PuzzleEventListener callback;

    // Countdown timers that update the dialog's buttons.
    public CountDownTimer showTimer;
    /**
     * Both timers are assigned elsewhere. cancelTimer and the click listener never cancel one that
     * is the gift helper's own timer.
     */
    public CountDownTimer hideTimer;

    // The listener for the main puzzle category fragment.
    public PuzzleCategoryFragment puzzleListener;

    // The dialog whose buttons the countdown timers update.
    public EnsureDialog overlay;

    public long lastTime = 0;

    /**
     * Constructor for the adapter.
     */
    public PuzzleGridAdapter(Context context, Cursor cursor, DashboardActivity activity) {
        // activity must be non-null, because its helper fields are read and filled below.
        this.context = context;
        // The cursor is kept open and reused by every saved-game load, which rewinds it first.
        // This class never closes it.
        this.cursor = cursor;
        // Only this weak reference to the activity is kept past construction, so later users must
        // handle a cleared reference.
        this.activityRef = new WeakReference<>(activity);

        // Get a reference to the helper classes from the main activity.
        if (activity.giftNotificationView == null) activity.giftNotificationView = new GiftNotificationView(activity);
        // Each helper is created only when the activity has none, so later adapters share the same
        // instances.
        this.giftView = activity.giftNotificationView;
        if (activity.coinNotificationView == null) activity.coinNotificationView = new CoinNotificationView(activity);
        this.coinView = activity.coinNotificationView;

        // Halve the sizes of Glide's memory cache and bitmap pool.
        // The size is set from the initial size, not the current one, so repeated construction
        // does not keep halving.
        Glide.get(context).setMemoryCategory(MemoryCategory.LOW);
    }

    /**
     * Builds an animator that rotates the view around its Y axis while scaling it.
     */
    public final ObjectAnimator createFlipAnimator(View view, float fromRotation, float toRotation, float fromScale,
            float toScale, TimeInterpolator interpolator, UiCallbackRunnable callback) {
        // X and Y share one scale, so the view keeps its aspect ratio. Going from 1f to 0f shrinks
        // it to a point while it turns.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ROTATION_Y, fromRotation, toRotation),
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale));
        // The interpolator shapes rotation and scale together, since all three values share one
        // animator.
        animator.setInterpolator(interpolator);
        // The duration is 800 ms whatever interpolator is passed.
        animator.setDuration(800L);
        // callback may be null. Then no end listener is attached.
        if (callback != null) {
            // The callback is handed to a WelcomeAnimationListener of kind 1, together with this
            // adapter.
            animator.addListener(new WelcomeAnimationListener(1, this, callback));
        }
        // The update listener is attached on every call, even when callback is null.
        animator.addUpdateListener(new ScaleUpdateListener(this, 2));
        // The animator is returned unstarted, so the caller must call start.
        return animator;
    }

    /**
     * Cancels the given timer unless it is the gift helper's own timer.
     */
    public final void cancelTimer(CountDownTimer timer) {
        // A null timer does nothing. The field is not cleared, so a cancelled timer stays
        // referenced.
        if (timer != null && timer != giftView.getTimer()) {
            timer.cancel();
        }
    }

    /**
     * Returning the position makes every item its own view type. A recycled holder is therefore
     * reused only for the same position, and each position gets its own holder.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    /**
     * viewType is ignored because all items share one layout; the type only keeps holders tied to
     * their positions.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the layout for a single item in the list (the thumbnail view).
        View view = LayoutInflater.from(context).inflate(R.layout.cv_content_image, parent, false);

        // Create a new ViewHolder instance for this item's view.
        ItemViewHolder holder = new ItemViewHolder(context, view);

        // Every inflated item resets goContinue to false. apply() writes to disk asynchronously.
        AppPreferences.getInstance().sharedPreferences.edit().putBoolean("goContinue", false).apply();

        // Set up a single click listener for this puzzle thumbnail.
        view.setOnClickListener(new GridClickListener(1, this, holder));
        // The click listener is bound to this holder once, at creation, and reads the holder's
        // state at click time.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderObj, int position) {
        // The cast always holds, because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder holder = (ItemViewHolder) holderObj;

        // Clear any old image from this view to prevent showing stale images while scrolling.
        Glide.with(context).clear(holder.image);

        // Load the image for the specific puzzle at this position in the list.

        // contextRef may be cleared. Then no image is requested and the view stays as cleared
        // above.
        Context localContext = holder.contextRef.get();
        if (localContext != null) {
            // override fixes the decode size to the holder's width and height, so Glide produces a
            // bitmap no larger than the cell.
            Glide.with(localContext).load(paths.get(position)).override(holder.width, holder.height)
                    .into(holder.image);
        }

        // --- The code below handles showing a thumbnail or a locked icon ---

        // Set the size of the image view for the puzzle.
        holder.image.getLayoutParams().width = holder.width;
        holder.image.getLayoutParams().height = holder.height;

        // Set the size of the view that may hold the lock icon.
        holder.lockIcon.getLayoutParams().width = holder.width;
        // The lock view is sized exactly like the thumbnail, so the lock art covers it cell for
        // cell.
        holder.lockIcon.getLayoutParams().height = holder.height;

        // Check if the puzzle is unlocked in the global game state.
        if (GameState.INSTANCE.unlockedPuzzles.contains(paths.get(position))) {
            // If it is unlocked, show the full-color thumbnail and hide the lock.
            holder.locked = false;
            holder.image.setAlpha(1.0f); // Show the image at 100% opacity
            // INVISIBLE keeps the lock view's space in the layout, unlike GONE.
            holder.lockIcon.setVisibility(View.INVISIBLE);
        } else {
            // If it is locked, dim the thumbnail and show a locked icon.
            holder.locked = true;
            holder.image.setAlpha(0.8f); // Make the image semi-transparent
            // A locked item keeps its thumbnail loaded, dimmed to 0.8, beneath the lock art.
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setAlpha(1.0f); // Show the lock icon at 100% opacity

            // Read again because the reference may have been cleared since the first check.
            localContext = holder.contextRef.get();
            if (localContext != null) {
                // The lock art is requested on every locked bind. PNG encoding keeps its
                // transparency in Glide's cache.
                Glide.with(localContext).load(R.drawable.bg_lock).override(holder.width, holder.height)
                        .apply(new RequestOptions().encodeFormat(Bitmap.CompressFormat.PNG))
                        .into(holder.lockIcon);
            }
        }
    }

    /**
     * Returns the total number of items in the list.
     */
    @Override
    public final int getItemCount() {
        // Counts paths only. difficulties is filled only for saved games, so it can be shorter.
        return paths.size();
    }

    /**
     * This is the core function that loads saved games or asset puzzles.
     *
     * @param folder The category to load (an asset folder name or the saved games string).
     */
    public final void loadPuzzles(String folder) {
        // Clear any old data to prepare for the new list.
        paths.clear();
        // Both lists are emptied first, so repeated calls never append to an old list.
        // deletedPaths, by contrast, is kept across calls.
        difficulties.clear();

        // Any folder equal to the saved_game string is read from the cursor instead of the assets.
        if (folder.equals(context.getString(R.string.saved_game))) {
            // --- Logic for loading SAVED GAMES from the database ---
            cursor.moveToPosition(-1);

            // The rewind to -1 just above lets moveToNext start at the first row on every call,
            // whatever an earlier pass left.
            while (cursor.moveToNext()) {
                // Names in deletedPaths are skipped. Each kept row adds one entry to paths and one
                // to difficulties, keeping the two lists in step.
                if (!deletedPaths.contains(cursor.getString(cursor.getColumnIndexOrThrow("PUZZLE")))) {
                    // The PUZZLE column is looked up and read twice per row, and
                    // getColumnIndexOrThrow throws if the column is missing.
                    paths.add(cursor.getString(cursor.getColumnIndexOrThrow("PUZZLE")));
                    // The difficulty comes from the same row, so it pairs with the path just
                    // added.
                    difficulties.add(cursor.getInt(cursor.getColumnIndexOrThrow("DIFFICULTY")));
                }
            }

            // Reverse the loaded lists.
            Collections.reverse(paths);
            // Reversing both lists together keeps index i of paths matched with index i of
            // difficulties; rows A, B, C become C, B, A.
            Collections.reverse(difficulties);
            // deletedPaths is reversed in place on each saved-game load. contains only tests
            // membership, so its order does not change which rows are skipped.
            Collections.reverse(deletedPaths);

        } else {
            // --- Logic for loading ASSET puzzles from the app's assets folder ---
            // AssetManager provides access to an application's raw asset files.
            String[] files = null;
            // If list throws, files stays null and nothing after the call inside the try runs.
            try {
                // The entries are bare names under folder in the app's assets. An empty result
                // falls through to the downloaded-folder check below.
                files = context.getAssets().list(folder);
                // Iterate through the list of files and construct their full asset paths.
                if (files != null) {
                    for (int i = 0, length = files.length; i < length; i++) {
                        // list() returns bare names, so folder animals with file a.jpg gives
                        // /android_asset/animals/a.jpg.
                        paths.add("/android_asset/" + folder + "/" + files[i]);
                    }
                    // If no assets were found, try loading from downloaded files.
                    if (files.length == 0) {
                        // Only an asset folder with no entries falls back to the DL directory.
                        // That method clears paths again and may notify on its own, and
                        // loadPuzzles then notifies a second time.
                        loadDownloadedPuzzles(folder);
                    }
                }
            } catch (IOException e) {
                // On failure the error is logged, any paths already added stay, and
                // notifyDataSetChanged still runs.
                FirebaseCrashlytics.getInstance().log("Load Puzzles - Error loading puzzles from assets");
                // The exception is recorded and not rethrown, so the caller sees a normal return.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Tell the RecyclerView that its data has changed so it can refresh the display.
        notifyDataSetChanged();
    }

    /**
     * Loads puzzles from the app's private "DL" directory.
     *
     * @param folder The category folder to load.
     */
    public final void loadDownloadedPuzzles(String folder) {
        // Clears paths but leaves difficulties as they are.
        paths.clear();
        // getDir() opens or creates a directory within the app's private storage area.
        File downloadDir = context.getDir("DL", Context.MODE_PRIVATE);

        // Get a File object for the specific category directory
        File dir = new File(downloadDir, folder);

        // listFiles() returns an array of File objects found in the directory.
        File[] files = dir.listFiles();

        // listFiles returns null for a missing or unreadable directory. Then paths stays empty and
        // this method sends no notify.
        if (files != null) {
            // Check the Android version before using a modern feature.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Comparator.comparing exists only from API 24 (N), hence the separate comparator
                // on older versions.
                Arrays.sort(files, Comparator.comparing(File::getName));
            } else {
                // Fallback to a manual sort method for older Android versions.
                Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
            }

            // Add the absolute path of each file to the list. An absolute path is the full,
            // unambiguous location of a file on the device's storage.
            for (int i = 0, length = files.length; i < length; i++) {
                // The files were sorted by name, so the grid is ordered by string comparison of
                // file names; for example, 10.jpg comes before 2.jpg.
                paths.add(files[i].getAbsolutePath());
            }

            // Notify the RecyclerView that the dataset has changed so it can update the UI.
            notifyDataSetChanged();
        }
    }

}
