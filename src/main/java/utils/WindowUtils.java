/*
 * Puts a window into immersive mode: hideSystemBars hides both system bars and then sets the swipe
 * behaviour on the same controller, so a swipe shows them only for a short time.
 */
package utils;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Window helpers for the full-screen activities (API 30 and up).
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Hides the status and navigation bars; they come back for a while on a swipe.
     */
    public static void hideSystemBars(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        // Without a controller nothing is hidden and the call does nothing.
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            showBarsOnSwipe(controller);
        }
    }

    public static void showBarsOnSwipe(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
