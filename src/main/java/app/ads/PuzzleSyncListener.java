/*
 * Reacts to puzzle-pack entries under the database path that DownloadUtils listens on. When a pack
 * is added, each puzzle's base64 image is decoded, re-encoded as PNG, sampled down toward screen
 * size and saved as DL/category/title. Then the category is recorded as downloaded, and the
 * category screen plays a sound and an effect and gets a tile inserted. When a pack is removed,
 * its record and files are deleted and the tile removal is posted to the UI thread. Changes, moves
 * and cancellation do nothing.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import utils.PrefUtils;
import core.AppPreferences;
import app.puzzle.dashboard.CategoryCallback;
import app.puzzle.ui.AdapterUpdateRunnable;
import app.puzzle.ui.PuzzleCategoryFragment;
import audio.SoundPlayer;
import utils.ScreenUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public final class PuzzleSyncListener implements ChildEventListener {

    /**
     * Used for the DL directory and for screen size, once per puzzle.
     */
    public final Context context;

    public PuzzleSyncListener(Context context){
        this.context = context;
    }

    @Override
    public void onChildAdded(DataSnapshot singlePackDS, String s) {

        // A pack with no category is skipped, and so is a category already recorded, so a pack
        // added again does not rewrite existing files.
        String category_key = singlePackDS.child("category").getValue(String.class);
        if(category_key == null || DownloadUtils.isCategoryDownloaded(category_key)) return;
        DataSnapshot puzzles = singlePackDS.child("puzzles");
        if(!DownloadUtils.isCategoryDownloaded(category_key)){
            // getChildrenCount returns a long and is cast to int for the comparison with counter.
            int puzzleCount = (int) puzzles.getChildrenCount();
            int counter = 0;
            for(DataSnapshot data : puzzles.getChildren()) {
                String title = data.child("title").getValue(String.class);
                String base64 = data.child("img").getValue(String.class);
                byte[] imageBArr = Base64.decode(base64, Base64.DEFAULT);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode with inJustDecodeBounds only fills outWidth and outHeight. The
                // second decode uses inSampleSize 2, which halves each side: 2000x1500 becomes
                // 1000x750.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 2;
                BitmapFactory.decodeByteArray(imageBArr, 0, imageBArr.length, options);
                options.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBArr, 0, imageBArr.length, options);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 70 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 70, stream);
                byte[] byteArray = stream.toByteArray();

                File f = null;

                File directory = context.getDir("DL", Context.MODE_PRIVATE);
                // Screen width and height are read here and bound the sampling further down.
                int screenWidth = ScreenUtils.getScreenSize(context, true); // screen dimension
                int screenHeight = ScreenUtils.getScreenSize(context, false);

                boolean success = directory.exists();
                if (!success) {
                    success = directory.mkdir();
                }

                if (success) {
                    File categoryDir = new File(directory, category_key);
                    // Stops a category key that resolves outside DL from creating a folder.
                    if (isWithin(directory, categoryDir)) {
                        success = categoryDir.exists();
                        if (!success) {
                            success = categoryDir.mkdir();
                        }
                        if (success) {
                            File target = new File(categoryDir, title);
                            // The title comes from the database; one such as ../a resolves outside
                            // the category folder, and that puzzle is skipped.
                            if (isWithin(categoryDir, target)) {
                                f = target;
                            }
                        }
                    }
                }

                // A skipped puzzle still increments counter, so it does not hold back recording of
                // the pack.
                if (f == null) {
                    counter++;
                    continue;
                }

                try {
                    // decode image size
                    BitmapFactory.Options options01 = new BitmapFactory.Options();
                    options01.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options01);

                    final int height = options01.outHeight;
                    final int width = options01.outWidth;
                    int inSampleSize = 1;
                    // Doubles the sample size while both halved sides still reach the screen.
                    // Example: 1000x750 on a 400x300 screen gives half sides 500 and 375. Both
                    // reach the screen, so the size becomes 2. Then 250 < 400 stops the loop, and
                    // the image is saved at 500x375.
                    if (height > screenHeight || width > screenWidth) {
                        final int halfHeight = height / 2;
                        final int halfWidth = width / 2;
                        while ((halfHeight / inSampleSize) >= screenHeight && (halfWidth / inSampleSize) >= screenWidth) {
                            inSampleSize *= 2;
                        }
                    }

                    // decode with inSampleSize
                    options01.inSampleSize = inSampleSize;
                    options01.inJustDecodeBounds = false;
                    Bitmap puzzleImageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options01);

                    FileOutputStream out;
                    // An existing file of the same name is overwritten.
                    out = new FileOutputStream(f);

                    puzzleImageBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

                    out.close();
                    puzzleImageBitmap.recycle();

                } catch (IOException e) {
                    // The IOException is logged to Crashlytics and the loop goes on; counter still
                    // increments below.
                    FirebaseCrashlytics.getInstance().log("Save Puzzles - Error saving puzzles from to internal dir");
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                counter++;

            }

            // counter grows once for each puzzle, whether saved, skipped or failed with an
            // IOException. So this holds whenever the loop ends without an unchecked exception.
            if (puzzleCount == counter) {
                AppPreferences appPreferences = AppPreferences.getInstance();
                HashSet<String> category_keys_list = appPreferences.getDownloadedCategories();
                category_keys_list.add(category_key);
                String categoryKeysString = TextUtils.join(",", category_keys_list);
                // The set is saved as a comma-joined string under category_downloaded, the key
                // that deleteAllPuzzles removes.
                PrefUtils.putString(appPreferences.sharedPreferences, "category_downloaded", categoryKeysString);
                CategoryCallback categoryFragment = DownloadUtils.categoryFragment;

                if (categoryFragment != null) {
                    // The cast throws ClassCastException if the registered callback is any other
                    // CategoryCallback type.
                    PuzzleCategoryFragment puzzleCategoryFragment = (PuzzleCategoryFragment) categoryFragment;
                    if (puzzleCategoryFragment.completionEffect != null) {
                        SoundPlayer.play(puzzleCategoryFragment.requireContext(), R.raw.stars);
                        puzzleCategoryFragment.completionEffect.play();
                    }
                }
            }

            // Checked again after recording, so the tile insert is posted only when this pack's
            // category is now recorded.
            CategoryCallback categoryFragment = DownloadUtils.categoryFragment;
            if (categoryFragment != null) {
                // A completed pack is recorded by now, so its new tile is inserted with 1.
                if (DownloadUtils.isCategoryDownloaded(category_key)) {
                    PuzzleCategoryFragment fragment = (PuzzleCategoryFragment) categoryFragment;
                    Activity activity = fragment.getHostActivity();
                    // runOnUiThread runs the update at once on the UI thread, and otherwise queues
                    // it there.
                    activity.runOnUiThread(new AdapterUpdateRunnable(fragment, category_key, 1));
                }
            }
        }
    }

    /**
     * Same prefix test as DownloadUtils.isWithin: the trailing separator keeps siblings and the
     * base itself out.
     */
    private static boolean isWithin(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onChildRemoved(DataSnapshot singlePackDS) {
        String category_key = singlePackDS.child("category").getValue(String.class);
        // Only a category that is currently recorded is removed; any other removal is ignored.
        if(category_key == null || !DownloadUtils.isCategoryDownloaded(category_key)) return;
        AppPreferences appPreferences = AppPreferences.getInstance();
        HashSet<String> category_keys_list = appPreferences.getDownloadedCategories();
        category_keys_list.remove(category_key);
        DownloadUtils.deleteCategory(context,category_key);

        // If the set becomes empty, join yields an empty string, and that is what gets stored.
        String categoryKeysString = TextUtils.join(",", category_keys_list);
        PrefUtils.putString(appPreferences.sharedPreferences, "category_downloaded", categoryKeysString);

        CategoryCallback categoryFragment = DownloadUtils.categoryFragment;
        if (categoryFragment != null) {
            PuzzleCategoryFragment fragment = (PuzzleCategoryFragment) categoryFragment;
            Activity activity = fragment.getHostActivity();
            // Passes 0 where the add path passes 1 for the same fragment and key.
            activity.runOnUiThread(new AdapterUpdateRunnable(fragment, category_key,0));
        }
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
