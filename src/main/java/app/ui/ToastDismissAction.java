/*
 * An Action that reports a message and closes a dialog in one step.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import app.ads.Action;

/**
 * Kind 10: shows the message as a toast, then closes the dialog.
 */
public final class ToastDismissAction implements Action {
    public final Activity activity;
    public final String message;
    public final Dialog dialog;
    public final int kind;

    public ToastDismissAction(Activity activity, String message, Dialog dialog, int kind) {
        this.activity = activity;
        this.message = message;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The toast is made with the activity, not the dialog, so it stays up after the dialog is
        // dismissed.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
