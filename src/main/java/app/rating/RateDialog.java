/*
 * Builds and shows the rating dialog from dialog_rate, gated by the rated flag and by the due time
 * kept in RatingState. show first decides whether this call may show anything at all. It then
 * resets the shared RatingState fields, finds the views and wires them. One
 * StarRatingClickListener serves all five stars, and one RatingStepClickListener serves both the
 * submit and the action button, moving the dialog through its steps. Later and no each go through
 * ViewAnimations.clickWithDelay to a DismissDialogAction.
 */
package app.rating;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import app.ads.ViewAnimations;
import core.AppPreferences;

/**
 * The rate dialog: the player picks stars; at or above minStars the dialog offers the store,
 * below it thanks the player. Nothing shows once the app is rated.
 */
public final class RateDialog {

    private RateDialog() {
    }

    /**
     * With firstHours -1 the dialog shows now (a rate button). Otherwise it shows on its own once
     * firstHours have passed since the first call, then every everyHours, until the store step was
     * reached. Later and no both close the dialog; the layout has no use for cancelText.
     */
    public static void show(Activity activity, String title, String content, String continueText,
            String message, String clickText, String laterText, String noText, String cancelText,
            String thanks, int minStars, int firstHours, int everyHours) {
        // Once key_app_is_rated is true no call shows the dialog, not even one with firstHours -1.
        if (AppPreferences.getInstance().sharedPreferences.getBoolean("key_app_is_rated", false)) {
            return;
        }
        // Any firstHours of 0 or more means an automatic show, timed by rate_dialog_time.
        if (firstHours >= 0) {
            long due = RatingState.getRatingTime();
            long now = System.currentTimeMillis();
            // -1 is the stored never value, so automatic shows stop for good; a call with
            // firstHours -1 skips this whole block.
            if (due == -1L) {
                return;
            }
            // Example with firstHours 48: the first call finds 0, stores now plus 48 * 3600000 =
            // 172,800,000 ms, and returns without showing; later calls before that time also
            // return.
            if (due == 0L || now < due) {
                if (due == 0L) {
                    // The hours are multiplied by a long constant, so large hour counts do not
                    // overflow int.
                    RatingState.saveRatingTime(activity, now + firstHours * 3600000L);
                }
                return;
            }
            // The due time has passed. The next one is stored before the dialog is built, so a
            // call that stops at the check below still waits everyHours.
            RatingState.saveRatingTime(activity, now + everyHours * 3600000L);
        }
        // A dialog needs a live window, which a finishing or destroyed activity cannot give.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // These fields are static and shared, so values left by an earlier dialog are cleared
        // before the new listeners read them.
        RatingState.selectedRating = 0;
        RatingState.rateStepShown = false;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).create();
        AppCompatImageView hand = view.findViewById(R.id.imageview_rating_hand);
        ImageButton animatedStar = view.findViewById(R.id.rate_star_animated);
        Button later = view.findViewById(R.id.rate_later_button);
        Button submit = view.findViewById(R.id.rate_submit_button);
        TextView hint = view.findViewById(R.id.rate_hint_text);
        TextView titleText = view.findViewById(R.id.rate_title_text);
        LinearLayout ratingLayout = view.findViewById(R.id.ratingLayout);
        Button action = view.findViewById(R.id.rate_action_button);
        ImageButton[] stars = {view.findViewById(R.id.rate_star_1), view.findViewById(R.id.rate_star_2),
                view.findViewById(R.id.rate_star_3), view.findViewById(R.id.rate_star_4),
                view.findViewById(R.id.rate_star_5)};

        hint.setText(content);
        StarRatingClickListener starListener =
                new StarRatingClickListener(dialog, hand, animatedStar, later, submit, stars, clickText);
        for (ImageButton star : stars) {
            star.setOnClickListener(starListener);
        }
        // One listener serves both buttons and receives every view it changes as the steps move
        // on.
        RatingStepClickListener stepListener = new RatingStepClickListener(minStars, submit, activity,
                ratingLayout, message, dialog, view, hint, view.findViewById(R.id.rate_divider), later,
                animatedStar, titleText, thanks, action, continueText);
        submit.setOnClickListener(stepListener);
        action.setOnClickListener(stepListener);
        later.setOnClickListener(v -> ViewAnimations.clickWithDelay(later, 200, new DismissDialogAction(dialog, 0)));
        Button no = view.findViewById(R.id.rate_no_button);
        no.setText(noText);
        no.setOnClickListener(v -> ViewAnimations.clickWithDelay(no, 200, new DismissDialogAction(dialog, 1)));
        dialog.show();
    }
}
