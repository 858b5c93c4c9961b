package app.welcome.listeners;

import common.LoadCallback;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

import p4.i_2;

public final class WelcomeLoadCallback implements LoadCallback {
    public final WelcomeActivity activity;

    public WelcomeLoadCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean isRequired) {
        // The result is posted to the UI thread so the activity is only touched there, whichever
        // thread reports it.
        activity.runOnUiThread(new com.google.android.material.internal.b_2(1, activity, isRequired));
    }

    public void onError(i_2 consentStatus) {
        if (consentStatus != null) {
            String.format("%s: %s", consentStatus.a, consentStatus.b);
        }
        // Errors go to action 3, the default branch of WelcomeTaskRunnable, which calls
        // handleConsentStatus.
        activity.runOnUiThread(new WelcomeTaskRunnable(activity, 3));
    }
}
