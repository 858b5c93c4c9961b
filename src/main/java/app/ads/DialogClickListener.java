/*
 * Handles the error dialog's buttons using an action id given at construction. Id 0 restarts at
 * the dashboard. Id 1 builds and shows the contact form. Any other id returns to the dashboard the
 * same way as a restart. In the contact form, DialogShowListener later swaps the send button's
 * handler for SendButtonClickListener, which keeps the form open while the message is empty.
 */
package app.ads;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int actionId; // 0: restart, 1: contact us, otherwise go home
    public final ContactUsHelper owner;

    public DialogClickListener(ContactUsHelper owner, int id) {
        this.actionId = id;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored and the branch comes only from actionId, so one class
        // serves several buttons.
        switch (actionId) {
            case 0: // restart
                Intent restartIntent = new Intent(owner.activity, DashboardActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so the dashboard
                // starts as its only activity; finish then closes this screen.
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.activity.startActivity(restartIntent);
                owner.activity.finish();
                break;
            case 1:
                AlertDialog.Builder contactDialogBuilder = new AlertDialog.Builder(owner.activity);
                View contactView = owner.activity.getLayoutInflater().inflate(R.layout.dialog_contact_us, null);
                contactDialogBuilder.setView(contactView);

                EditText messageInput = contactView.findViewById(R.id.messageEditText);
                TextView errorView = contactView.findViewById(R.id.errorMessageTextView);

                contactDialogBuilder.setPositiveButton(R.string.dialog_unexpected_error_send, new SendFeedbackClickListener(owner, messageInput, errorView));
                // Id 2 matches no case, so "later" falls to the default branch and returns to the
                // dashboard.
                contactDialogBuilder.setNegativeButton(R.string.dialog_unexpected_error_later, new DialogClickListener(owner, 2));

                // The dialog is created rather than shown from the builder, so the show listener
                // is attached before it appears.
                final AlertDialog contactDialog = contactDialogBuilder.create();
                contactDialog.setOnShowListener(new DialogShowListener(messageInput, errorView, contactDialog, owner));
                contactDialog.show();
                break;
            default: // goHome
                // Uses the same flags and finish as the restart branch.
                Intent goHome = new Intent(owner.activity, DashboardActivity.class);
                goHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                owner.activity.startActivity(goHome);
                owner.activity.finish();
        }
    }
}
