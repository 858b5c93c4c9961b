package app.ads;

import app.consent.ConsentCallback;
import app.consent.ConsentStatus;
import app.welcome.listeners.WelcomeLoadCallback;

/**
 * Forwards the consent result to the callback.
 */
public final class ConsentForwarder implements ConsentCallback {
    public final WelcomeLoadCallback delegate;
    public final ConsentInfoHolder consentHolder;

    public ConsentForwarder(final ConsentInfoHolder consentHolder, final WelcomeLoadCallback delegate) {
        this.consentHolder = consentHolder;
        this.delegate = delegate;
    }

    /**
     * Every status, whatever its value, is passed to delegate.onError. consentHolder is not read
     * here.
     */
    @Override
    public void forwardConsentStatus(final ConsentStatus status) {
        delegate.onError(status);
    }
}
