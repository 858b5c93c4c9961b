/*
 * Closes a dialog when run, for use as a delayed or posted step.
 */
package app.ui;

import android.app.Dialog;

/**
 * Dismisses the dialog if it is still showing.
 */
public final class DismissTask implements Runnable {
    public final Dialog dialog;
    public final int kind;

    public DismissTask(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The isShowing check makes a late run on an already closed dialog do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
