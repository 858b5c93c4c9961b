/*
 * Runs the same check as SendButtonClickListener, but as a dialog-button listener. Trimmed text
 * that is not empty goes to sendFeedbackEmail; otherwise the form's error view shows a message in
 * Salmon. It holds no dialog reference and never dismisses anything itself.
 */
package app.ads;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

public final class SendFeedbackClickListener implements DialogInterface.OnClickListener {
    public final ContactUsHelper owner;
    public final TextView errorView;
    public final EditText messageInput;

    public SendFeedbackClickListener(ContactUsHelper owner, EditText editText, TextView textView) {
        this.owner = owner;
        this.messageInput = editText;
        this.errorView = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After trim, input of only spaces counts as empty and takes the error branch.
        String message = messageInput.getText().toString().trim();
        if (!message.isEmpty()) {
            owner.sendFeedbackEmail(message);
        } else {
            // Show error message in TextView
            errorView.setText(R.string.dialog_unexpected_error_empty);
            errorView.setTextColor(ContextCompat.getColor(owner.activity, R.color.Salmon));
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
