package com.google.firebase.crashlytics.internal.common;

import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Window helpers for the full-screen activities (API 30 and up).
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * Hides the status and navigation bars; they come back for a while on a swipe.
     */
    public static void i(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            k(controller);
        }
    }

    public static void k(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
