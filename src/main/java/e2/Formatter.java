package e2;

import android.content.SharedPreferences;

/**
 * Writes a string preference.
 */
public final class Formatter {

    private Formatter() {
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
