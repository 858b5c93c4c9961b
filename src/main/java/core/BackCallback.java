/*
 * A back-press callback with an empty handler: while enabled, it takes the back key and ignores
 * it.
 */
package core;

import androidx.activity.OnBackPressedCallback;

/**
 * Registered by every screen so that the back key does nothing.
 */
public class BackCallback extends OnBackPressedCallback {

    public BackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public void handleOnBackPressed() {
    }
}
