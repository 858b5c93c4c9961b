/*
 * Changes the contact dialog's send button once the dialog is on screen, because AlertDialog
 * buttons only exist after show. The new SendButtonClickListener gets the same input, error view
 * and dialog, and decides for itself when to dismiss.
 */
package app.ads;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final ContactUsHelper owner;
    public final EditText messageInput;
    public final TextView errorView;

    public DialogShowListener(EditText messageInput, TextView errorView, AlertDialog dialog, ContactUsHelper owner) {
        this.owner = owner;
        this.dialog = dialog;
        this.messageInput = messageInput;
        this.errorView = errorView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Override the positive button click listener
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // A listener set directly on the button replaces the default one that always dismisses, so
        // an empty message leaves the dialog open.
        positiveButton.setOnClickListener(new SendButtonClickListener(messageInput, errorView, dialog, owner));
    }
}
