/*
 * A lazily created singleton around a SharedPreferences that callers must assign before use.
 * Writes use apply(), which returns at once and commits in the background. Reads come straight
 * from the held preferences.
 */
package core;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Holds the "MAIN_PUZZLES" preferences. AppController sets sharedPreferences before anything else
 * reads it.
 */
public class AppPreferences {

    private static AppPreferences instance;

    public SharedPreferences sharedPreferences;

    /**
     * Synchronized so that two threads asking first still share one instance. The new instance has
     * no preferences until they are assigned.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Stores value under key, for example a background drawable under "bg".
     */
    public void saveInt(int value, String key) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        sharedPreferences.edit().putBoolean("admanager_is_auto_refresh", autoRefresh).apply();
    }

    /**
     * The categories named in "category_downloaded", split on ",". Empty when nothing is stored.
     */
    public HashSet<String> getDownloadedCategories() {
        String saved = sharedPreferences.getString("category_downloaded", "");
        HashSet<String> categories = new HashSet<>();
        if (saved != null && !saved.isEmpty()) {
            // For example "a,b,a" yields {a, b}, because the set drops repeats and split drops
            // trailing empty parts.
            categories.addAll(Arrays.asList(saved.split(",")));
        }
        return categories;
    }
}
