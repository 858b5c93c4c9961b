/*
 * Drives the welcome screen's consent step through the User Messaging Platform. run() asks for an
 * update through the holder's info. On success, the form is loaded and shown if required, and a
 * ConsentForwarder passes that outcome on to the callback. On failure, the error goes straight to
 * callback.onError and no form is loaded. The kind field is never read.
 */
package app.ads;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.ads.ConsentForwarder;
import app.ads.ConsentInfoHolder;
import app.welcome.listeners.WelcomeLoadCallback;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

/**
 * Kind 3: asks for an update of the consent information, then shows the consent form if one is
 * required. Both outcomes reach the callback.
 */
public final class ConsentUpdateRunnable implements Runnable {
    public final ConsentInfoHolder holder;
    public final WelcomeActivity activity;
    public final WelcomeLoadCallback callback;
    public final int kind;

    public ConsentUpdateRunnable(ConsentInfoHolder holder, WelcomeActivity activity, WelcomeLoadCallback callback, int kind) {
        this.holder = holder;
        this.activity = activity;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.info.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                        new ConsentForwarder(holder, callback)),
                callback::onError);
    }
}
