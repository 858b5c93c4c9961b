/*
 * Wraps one action for a dialog button. onClick runs the wrapped action on every click; when
 * dismiss is true it closes the dialog first, so the action runs after the dialog is gone.
 */
package app.ui;

import android.view.View;

/**
 * Click on a dialog's positive (kind 0) or negative (kind 1) button: dismisses the dialog when
 * asked to, then runs the action. A dialog kept open can show a further step.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final EnsureDialog dialog;
    public final View.OnClickListener action;
    public final boolean keepOpen;
    public final boolean dismiss;
    public final int kind;

    public ButtonClickListener(EnsureDialog dialog, View.OnClickListener action, boolean keepOpen,
                               boolean dismiss, int kind) {
        this.dialog = dialog;
        this.action = action;
        this.keepOpen = keepOpen;
        this.dismiss = dismiss;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // With dismiss false the dialog stays on screen while the action runs.
        if (dismiss) {
            dialog.dismiss();
        }
        action.onClick(view);
    }
}
