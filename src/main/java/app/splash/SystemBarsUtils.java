/*
 * Builds one appearance flag value from two theme lookups and passes it, with the decor view's
 * insets controller, to a helper.
 */
package app.splash;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsetsController;

// Sets light status and navigation bar appearance from the theme's windowLightStatusBar and
// windowLightNavigationBar attributes.
public abstract class SystemBarsUtils {
    /**
     * Convenience overload that supplies a fresh TypedValue.
     */
    public static final void setLightBarAppearance(Resources.Theme theme, View decor) {
        final var tv = new TypedValue();
        applyLightBarAppearance(theme, decor, tv);
    }

    public static final void applyLightBarAppearance(Resources.Theme theme, View decor, TypedValue tv) {
        int systemUiFlag = 0;

        // An attribute counts as light only when it resolves and its data is non-zero; a false
        // boolean resolves to 0.
        final var status_bar_is_light = theme.resolveAttribute(android.R.attr.windowLightStatusBar, tv, true) && tv.data != 0;
        if (status_bar_is_light) {
            systemUiFlag = systemUiFlag | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        }

        // The TypedValue is reused, but each check reads data written by its own resolveAttribute
        // call.
        final var nav_bar_is_light = theme.resolveAttribute(android.R.attr.windowLightNavigationBar, tv, true) && tv.data != 0;
        if (nav_bar_is_light) systemUiFlag = systemUiFlag | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;

        // The flag is 0, one of the two light bits, or both of them.
        com.google.firebase.crashlytics.internal.common.d_2.l(decor.getWindowInsetsController(), systemUiFlag);
    }
}
