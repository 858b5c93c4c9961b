/*
 * A Supplier that inflates the splash_screen_view layout with the host's activity each time get()
 * runs.
 */
package lambdas;

import android.view.LayoutInflater;

import java.util.function.Supplier;

import app.splash.SplashViewHost;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * Builds a value on demand; kind 5 inflates the splash view of a SplashViewHost.
 */
public final class ProviderFunction implements Supplier<Object> {
    public final Object host;
    public final int kind;

    public ProviderFunction(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The host must be a SplashViewHost, or this cast throws ClassCastException. The inflated
        // view gets no parent and so no parent layout parameters.
        SplashViewHost splashHost = (SplashViewHost) host;
        return LayoutInflater.from(splashHost.activity).inflate(R.layout.splash_screen_view, null, false);
    }
}
