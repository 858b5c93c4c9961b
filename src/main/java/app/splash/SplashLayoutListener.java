/*
 * Waits for the splash view's first layout while it is attached to a window. It then hands the
 * builder's pending callback to the view's next animation frame, wrapped in a UiCallbackRunnable.
 */
package app.splash;

import android.view.View;

import app.tasks.UiCallbackRunnable;
import app.welcome.listeners.WelcomeLoadCallback;

public final class SplashLayoutListener implements View.OnLayoutChangeListener {
    public final SplashScreenBuilder builder;
    public final SplashViewProvider viewProvider;

    public SplashLayoutListener(SplashScreenBuilder builder, SplashViewProvider viewProvider) {
        this.builder = builder;
        this.viewProvider = viewProvider;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layouts that happen before attachment are ignored, and the listener stays registered for
        // a later pass.
        if (!view.isAttachedToWindow()) {
            return;
        }

        // Unregisters itself first, so the hand-off happens only once.
        view.removeOnLayoutChangeListener(this);
        builder.cache.getClass();

        WelcomeLoadCallback callback = builder.pendingCallback;
        if (callback != null) {
            // pendingCallback is cleared before posting, so a show call's callback is posted at
            // most once.
            builder.pendingCallback = null;
            viewProvider.host.getSplashScreenView()
                    .postOnAnimation(new UiCallbackRunnable(4, viewProvider, callback));
        }
    }
}
