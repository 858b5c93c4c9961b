/*
 * Manages puzzle packs stored under the app-private DL directory and tracks which categories are
 * downloaded through AppPreferences. When a preference flag is on, loadPuzzles attaches
 * PuzzleSyncListener to a database path. That listener writes the files and reads
 * categoryFragment, which screens set through setCategoryFragment. The delete helpers remove files
 * recursively and reset the related preferences, and they refuse category paths that resolve
 * outside DL.
 */
package app.ads;

import android.content.Context;

import core.AppPreferences;
import app.puzzle.dashboard.CategoryCallback;

import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;

import utils.PrefUtils;

/**
 * Utility class for managing downloaded puzzle categories.
 * Handles local storage operations for category files.
 */

public class DownloadUtils {

    /**
     * Static and shared with PuzzleSyncListener. It stays null until setCategoryFragment is
     * called, and its readers check for null.
     */
    public static CategoryCallback categoryFragment;

    public static boolean isCategoryDownloaded(String categoryId) {
        AppPreferences categoryPrefs = AppPreferences.getInstance();
        return categoryPrefs.getDownloadedCategories().contains(categoryId);
    }

    public static void setCategoryFragment(CategoryCallback fragment) {
        categoryFragment = fragment;
    }

    /**
     * Listens for puzzle packs in the Realtime Database when "puzzle_update_enable" is set; each
     * pack is saved under DL by PuzzleSyncListener.
     */
    public static void loadPuzzles(Context context) {
        if (AppPreferences.getInstance().sharedPreferences.getBoolean("puzzle_update_enable", false)) {
            FirebaseDatabase.getInstance().getReference("package/fantasy/updates")
                    .addChildEventListener(new PuzzleSyncListener(context));
        }
    }

    /**
     * Deletes every downloaded pack and forgets the downloaded categories.
     */
    public static void deleteAllPuzzles(Context context) {
        clearDownloads(context);
        // clearDownloads runs first, so the files are gone before the category list is removed.
        AppPreferences.getInstance().sharedPreferences.edit().remove("category_downloaded").apply();
    }

    /**
     * Works depth first, deleting children before their directory, because File.delete fails on a
     * directory that is not empty. It stops at the first failure and returns false, leaving the
     * rest in place. A missing path skips the loop and returns delete's false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            // listFiles gives null for a plain file or an I/O error, so such a path goes straight
            // to delete.
            File[] contents = fileOrDirectory.listFiles();
            if (contents != null) {
                for (File child : contents) {
                    if (child.isDirectory()) {
                        if (!deleteRecursive(child)) {
                            return false;
                        }
                    } else {
                        if (!child.delete()) {
                            return false;
                        }
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public static void clearDownloads(Context context) {
        File dir = context.getDir("DL", Context.MODE_PRIVATE);
        if (dir == null) {
            return;
        }

        // The DL directory itself is deleted as well; getDir creates it again on its next use.
        deleteRecursive(dir);
        PrefUtils.putBoolean(AppPreferences.getInstance().sharedPreferences, "isDownloaded", false);
    }

    public static void deleteCategory(Context context, String category_key) {
        File dir = context.getDir("DL", Context.MODE_PRIVATE);
        File categoryDir = new File(dir, category_key);
        // A key such as ../x resolves outside DL; isWithin rejects it and nothing is deleted.
        if (!isWithin(dir, categoryDir)) {
            return;
        }
        deleteRecursive(categoryDir);
    }

    private static boolean isWithin(File base, File file) {
        try {
            // The trailing separator stops a sibling such as DLx from matching DL as a prefix. DL
            // itself also fails the check, since its canonical path has no trailing separator.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
}
