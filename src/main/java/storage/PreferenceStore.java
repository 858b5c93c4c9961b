/*
 * A static helper over the GLOBAL_MEMORY preferences; its private constructor prevents instances.
 */
package storage;

import android.content.Context;

/**
 * The hint switch of the game screen, kept in the GLOBAL_MEMORY preferences.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    /**
     * Stores whether the hint (the original image over the board) is showing, under
     * "hint_switch".
     */
    public static void setHintOn(Context context, boolean on) {
        // apply() writes in the background. The game screen reads this same key to choose the eye
        // icon.
        context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("hint_switch", on).apply();
    }
}
