/*
 * Checks the contact form's message when the send button is pressed. Trimmed text that is not
 * empty goes to ContactUsHelper.sendFeedbackEmail, and the dialog is dismissed. Otherwise the
 * error view shows a message in Salmon and the dialog stays open.
 */
package app.ads;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

public final class SendButtonClickListener implements View.OnClickListener {
    public final ContactUsHelper owner;
    public final EditText messageInput;
    public final AlertDialog dialog;
    public final TextView errorView;

    public SendButtonClickListener(EditText editText, TextView textView, AlertDialog alertDialog, ContactUsHelper owner) {
        this.owner = owner;
        this.messageInput = editText;
        this.dialog = alertDialog;
        this.errorView = textView;
    }

    @Override
    public void onClick(View v) {
        // Trimming means input of only spaces or newlines counts as empty.
        String message = messageInput.getText().toString().trim();
        if (!message.isEmpty()) {
            owner.sendFeedbackEmail(message);
            // Dismissal is explicit, because this listener replaces the button's default behaviour
            // of dismissing the dialog.
            dialog.dismiss();
        } else {
            // Show error message in TextView
            errorView.setText(R.string.dialog_unexpected_error_empty);
            errorView.setTextColor(ContextCompat.getColor(owner.activity, R.color.Salmon));
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
