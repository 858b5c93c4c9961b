/*
 * Wraps an AlertDialog as an Action so code that runs it later can close the dialog; value is
 * stored, but run only dismisses.
 */
package app.rating;

import androidx.appcompat.app.AlertDialog;

import app.ads.Action;

public final class DismissDialogAction implements Action {
    public final int value;
    public final AlertDialog dialog;

    public DismissDialogAction(AlertDialog dialog, int value) {
        this.value = value;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
