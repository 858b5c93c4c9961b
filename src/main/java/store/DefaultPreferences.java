/*
 * A lazily created singleton. preferences stays null until it is assigned, so a read before then
 * throws NullPointerException.
 */
package store;

import android.content.SharedPreferences;

/**
 * Holds the default preferences ("<package>_preferences"), where the coin count is kept under
 * "points". AppController sets preferences once.
 */
public class DefaultPreferences {

    private static DefaultPreferences instance;

    public SharedPreferences preferences;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DefaultPreferences getInstance() {
        if (instance == null) {
            instance = new DefaultPreferences();
        }
        return instance;
    }
}
