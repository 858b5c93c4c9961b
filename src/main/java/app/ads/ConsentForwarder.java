package app.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.welcome.listeners.WelcomeLoadCallback;

/**
 * Forwards the consent result to the callback.
 */
public final class ConsentForwarder implements ConsentForm.OnConsentFormDismissedListener {
    public final WelcomeLoadCallback delegate;
    public final ConsentInfoHolder consentHolder;

    public ConsentForwarder(final ConsentInfoHolder consentHolder, final WelcomeLoadCallback delegate) {
        this.consentHolder = consentHolder;
        this.delegate = delegate;
    }

    /**
     * Every form error, whatever its value, is passed to delegate.onError. consentHolder is not read
     * here.
     */
    @Override
    public void onConsentFormDismissed(final FormError formError) {
        delegate.onError(formError);
    }
}
