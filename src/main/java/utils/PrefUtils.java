/*
 * Writes one preference per call, each through its own editor; apply() updates the in-memory
 * values at once and writes to disk in the background, so calls are not batched.
 */
package utils;

import android.content.SharedPreferences;

/**
 * Writes single preferences.
 */
public final class PrefUtils {

    private PrefUtils() {
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
