/*
 * Handles taps through a two-step rating dialog, with RatingState.rateStepShown marking which step
 * is current. On the first tap, a selectedRating at or above the threshold hides the star prompt
 * controls. It then reveals ratingLayout with a new title and button label. A lower rating instead
 * schedules a toast-and-dismiss. Once the second step is shown, a tap schedules RateOrToastAction,
 * which chooses between the store and a toast. The same listener is attached to ratingLayout, so
 * taps there follow the second-step path.
 */
package app.rating;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import app.ads.ViewAnimations;
import app.ui.ToastDismissAction;

public final class RatingStepClickListener implements View.OnClickListener {
    public final int minStars;
    public final Button nextButton;
    public final Activity activity;
    public final LinearLayout ratingLayout;
    public final String message;
    public final AlertDialog dialog;
    public final View dialogView;
    public final TextView hintView;
    public final View divider;
    public final Button laterButton;
    public final ImageButton starButton;
    public final TextView titleText;
    public final String titleString;
    public final Button actionButton;
    public final String actionLabel;

    public RatingStepClickListener(int minStars, Button nextButton, Activity activity, LinearLayout ratingLayout, String message, AlertDialog dialog, View dialogView, TextView hintView, View divider, Button laterButton, ImageButton starButton, TextView titleText, String titleString, Button actionButton, String actionLabel) {
        this.minStars = minStars;
        this.nextButton = nextButton;
        this.activity = activity;
        this.ratingLayout = ratingLayout;
        this.message = message;
        this.dialog = dialog;
        this.dialogView = dialogView;
        this.hintView = hintView;
        this.divider = divider;
        this.laterButton = laterButton;
        this.starButton = starButton;
        this.titleText = titleText;
        this.titleString = titleString;
        this.actionButton = actionButton;
        this.actionLabel = actionLabel;
    }

    @Override
    public void onClick(View v) {
        int minRate = minStars;

        // A threshold outside 1..5 falls back to 4, so minStars of 0 or 7 both compare
        // selectedRating against 4.
        if (minRate < 1 || minRate > 5) {
            minRate = 4;
        }

        // This is set true further down on the first passing click, so every later click on this
        // listener goes to the store-or-toast branch.
        if (RatingState.rateStepShown) {
            ViewAnimations.clickWithDelay(nextButton, 200L, new RateOrToastAction(activity, minRate, ratingLayout, message, dialog));
        } else {
            // A minStars value of -1 never advances, even though minRate was clamped to 4 above.
            boolean shouldContinue = (minStars != -1) && (RatingState.selectedRating >= minRate);
            if (shouldContinue) {
                // Raised here so the next click on this listener, including one on ratingLayout,
                // takes the branch above.
                RatingState.rateStepShown = true;

                Animation animation = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.scale_anim);
                Animation animation2 = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.slide_up_in);

                // Reusing this listener for ratingLayout makes taps on it run the same
                // rateStepShown check.
                ratingLayout.setOnClickListener(this);
                dialogView.findViewById(R.id.imageview_rating_hand).setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                laterButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // The star button is made INVISIBLE rather than GONE, so it keeps its place in the
                // layout while the other controls collapse.
                starButton.setVisibility(View.INVISIBLE);

                titleText.startAnimation(animation2);
                titleText.setVisibility(View.VISIBLE);
                ratingLayout.setVisibility(View.VISIBLE);
                ratingLayout.startAnimation(animation);
                titleText.setText(titleString);
                actionButton.setText(actionLabel);
            } else {
                // Below the threshold, or with minStars of -1, the next button is clicked after 200
                // ms with a ToastDismissAction instead.
                ViewAnimations.clickWithDelay(nextButton, 200L, new ToastDismissAction(activity, message, dialog, 10));
            }
        }
    }
}
