package android.support.v4.media.session;

import android.content.SharedPreferences;

/**
 * Small static helpers shared by the app.
 */
public final class a_2 {

    private a_2() {
    }

    public static void w(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static String B(String first, String second) {
        return first + second;
    }
}
