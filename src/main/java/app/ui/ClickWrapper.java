/*
 * Holds a dialog, an action and a kind, and passes every click on to the action.
 */
package app.ui;

import android.view.View;

/**
 * Forwards a click on a dialog's view to its action. The done (0), close (1) and center (2)
 * buttons dismiss the dialog first; the other kinds only forward.
 */
public final class ClickWrapper implements View.OnClickListener {
    public final EnsureDialog dialog;
    public final View.OnClickListener action;
    public final int kind;

    public ClickWrapper(EnsureDialog dialog, View.OnClickListener action, int kind) {
        this.dialog = dialog;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The test is kind <= 2, so negative kinds also dismiss, while kind 3 only forwards and
        // leaves the dialog open.
        if (kind <= 2) {
            dialog.dismiss();
        }
        action.onClick(view);
    }
}
