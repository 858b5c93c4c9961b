/*
 * An immutable value holding a row's text, its colour and the action to run when the row is
 * chosen.
 */
package dialogs;

import app.ui.DialogAction;

/**
 * One row of the bottom menu: its text, text colour and action.
 */
public class DialogOption {

    public final String text;
    public final int color;
    public final DialogAction action;

    public DialogOption(String text, int color, DialogAction action, int unused) {
        this.text = text;
        this.color = color;
        this.action = action;
    }
}
