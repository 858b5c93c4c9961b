package androidx.cardview.widget;

import android.app.Activity;

import app.splash.SplashViewHost;

/**
 * Provides the splash views: builds them and attaches them to the activity's window.
 */
public final class b_2 {
    public final Object o;

    public b_2(Activity activity) {
        SplashViewHost host = new SplashViewHost(activity);
        o = host;
        host.attach();
    }
}
