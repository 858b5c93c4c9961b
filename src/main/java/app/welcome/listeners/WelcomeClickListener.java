/*
 * Click handler for the welcome screen that acts on an integer code. Code 0 opens the privacy
 * policy URL stored in preferences, or a built-in default when the key is missing, and shows an
 * "Invalid Url" toast if no activity can open it. Any other code calls the activity's
 * loadConsent().
 */
package app.welcome.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import core.AppPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;

public final class WelcomeClickListener implements View.OnClickListener {
    public final WelcomeActivity activity;
    public final int action;

    public WelcomeClickListener(WelcomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // bring user to privacy policy page
            case 0:
                final Uri uri = Uri.parse(AppPreferences.getInstance().sharedPreferences
                        .getString("privacy_policy_url", "http://policy.example/privacy"));
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The browsable category limits the match to activities that accept links opened
                // from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "Invalid Url", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                activity.loadConsent();
        }
    }
}
