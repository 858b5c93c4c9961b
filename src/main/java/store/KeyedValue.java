package store;

import android.content.SharedPreferences;

/**
 * Holds the default preferences ("<package>_preferences"), where the coin count is kept under
 * "points". AppController sets preferences once.
 */
public class KeyedValue {

    private static KeyedValue instance;

    public SharedPreferences preferences;

    public static synchronized KeyedValue getInstance() {
        if (instance == null) {
            instance = new KeyedValue();
        }
        return instance;
    }
}
