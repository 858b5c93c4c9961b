/*
 * Runs the final step of the rating dialog. If RatingState.selectedRating is at or above minStars,
 * it opens the store listing; otherwise it shows message as a short toast. Both paths end by
 * dismissing the dialog.
 */
package app.rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import core.AppPreferences;

import app.ads.Action;

public final class RateOrToastAction implements Action {
    public final Activity activity;
    public final int minStars;
    public final LinearLayout ratingLayout;
    public final String message;
    public final AlertDialog dialog;

    public RateOrToastAction(Activity activity, int minStars, LinearLayout ratingLayout, String message, AlertDialog dialog) {
        this.activity = activity;
        this.minStars = minStars;
        this.ratingLayout = ratingLayout;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Saves -1 as the rating time before branching, so it is written whether or not the store
        // opens.
        RatingState.saveRatingTime(activity, -1L);
        // Open the store page only when the chosen rating reaches the threshold
        if (RatingState.selectedRating >= minStars) {
            Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            goToMarketIntent.addFlags(flags);
            try {
                activity.startActivity(goToMarketIntent);
                // The rated flag is set only when startActivity returns without throwing, so a
                // missing store app leaves it unset.
                AppPreferences.getInstance().sharedPreferences.edit().putBoolean("key_app_is_rated", true).apply();
            } catch (ActivityNotFoundException e) {
                // Falls back to the web listing, and the rated flag is not set on this path.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getApplication().getPackageName()));
                activity.startActivity(intent);
                Toast.makeText(activity, "Unable to find google play app, open url", Toast.LENGTH_LONG).show();
            }
            ratingLayout.clearAnimation();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
    }
}
