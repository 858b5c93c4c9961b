/*
 * Receives the result of a network check through LoadCallback and uses it to reveal the dialog's
 * rate button.
 */
package app.ui;

import android.view.View;

import app.core.LoadCallback;

/**
 * Shows the rate button of a dialog when the network is up and the app is not rated yet.
 */
public final class RateButtonCallback implements LoadCallback {
    public final EnsureDialog dialog;
    public final boolean isRated;
    public final String label;
    public final View.OnClickListener callback;

    public RateButtonCallback(EnsureDialog dialog, boolean isRated, String label,
                        View.OnClickListener callback) {
        this.dialog = dialog;
        this.isRated = isRated;
        this.label = label;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean online) {
        // isRated is fixed when the callback is built; when either test fails, the button is left
        // as it was, not hidden.
        if (online && !isRated) {
            dialog.rateUsButton.setVisibility(View.VISIBLE);
            dialog.rateUsButton.setText(label);
            dialog.rateUsButton.setOnClickListener(callback);
        }
    }
}
