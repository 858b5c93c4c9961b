/*
 * Shows an error dialog that cannot be cancelled and offers two ways out: a restart at the
 * dashboard, or a contact form. Both buttons use DialogClickListener, with action id 0 for restart
 * and 1 for contact. The contact flow later calls sendFeedbackEmail through the send listeners,
 * with the text the user typed.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * Helper class for the unexpected error dialog, which lets the user restart
 * or send a message by e-mail.
 */
public final class ContactUsHelper {

    public final Activity activity;

    public ContactUsHelper(Activity creator) {
        this.activity = creator;
    }

    public void showUnexpectedErrorDialog() {
        // The user must press one of the two buttons to leave the dialog, because back and outside
        // taps are turned off below.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_unexpected_error_title)
                .setMessage(R.string.dialog_unexpected_error_message)
                .setPositiveButton(R.string.dialog_unexpected_error_restart, new DialogClickListener(this,0))
                .setNegativeButton(R.string.dialog_unexpected_error_contact_us, new DialogClickListener(this,1))
                .setCancelable(false)
                .show();
    }

    public void sendFeedbackEmail(String message){
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.dialog_unexpected_error_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dialog_unexpected_error_send_title)));
        } catch (ActivityNotFoundException e) {
            // If no app can take the chooser intent, a short toast is shown and the exception goes
            // no further.
            Toast.makeText(activity, R.string.dialog_unexpected_error_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
