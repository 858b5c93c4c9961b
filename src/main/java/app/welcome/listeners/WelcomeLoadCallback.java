/*
 * Forwards consent-load results to the welcome activity's UI thread. onResult posts a
 * NetworkFlagRunnable with code 1 and the availability flag. onError posts WelcomeTaskRunnable
 * action 3, which calls handleConsentStatus().
 */
package app.welcome.listeners;

import app.core.LoadCallback;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

import com.google.android.ump.FormError;

public final class WelcomeLoadCallback implements LoadCallback {
    public final WelcomeActivity activity;

    public WelcomeLoadCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean networkAvailable) {
        activity.runOnUiThread(new NetworkFlagRunnable(1, activity, networkAvailable));
    }

    public void onError(FormError formError) {
        if (formError != null) {
            String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
        }
        // Posted whether or not formError is null.
        activity.runOnUiThread(new WelcomeTaskRunnable(activity, 3));
    }
}
