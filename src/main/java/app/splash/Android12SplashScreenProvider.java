/*
 * Adapts a platform-supplied SplashScreenView to the SplashViewHost calls, so callers use the same
 * attach, lookup and remove calls on either path. platformView must be assigned before any method
 * other than attach runs, or those calls throw NullPointerException.
 */
package app.splash;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

public final class Android12SplashScreenProvider extends SplashViewHost {
    public SplashScreenView platformView;

    public Android12SplashScreenProvider(Activity activity) {
        super(activity);
    }

    @Override
    public void attach() {
        // The platform supplies the view; nothing to add here.
    }

    @Override
    public ViewGroup getSplashScreenView() {
        return (ViewGroup) platformView;
    }

    @Override
    public View getIconView() {
        // Returns a blank View when the platform view has no icon, so callers never get null.
        return platformView.getIconView() != null ? platformView.getIconView() : new View(activity);
    }

    @Override
    public void remove() {
        platformView.remove();

        // Below API 33, the light status and navigation bar flags are re-applied from the activity
        // theme to the decor view after removal.
        if (Build.VERSION.SDK_INT < 33) {
            final var theme = activity.getTheme();
            final var view = activity.getWindow().getDecorView();
            final var tv = new TypedValue();
            SystemBarsUtils.applyLightBarAppearance(theme, view, tv);
        }
    }
}
