/*
 * Creates a SplashViewHost for the activity and attaches it at once, so the splash views are in
 * place as soon as the provider exists, and callers reach them through host.
 */
package app.splash;

import android.app.Activity;

/**
 * Provides the splash views: builds them and attaches them to the activity's window.
 */
public final class SplashViewProvider {
    public final SplashViewHost host;

    public SplashViewProvider(Activity activity) {
        host = new SplashViewHost(activity);
        host.attach();
    }
}
