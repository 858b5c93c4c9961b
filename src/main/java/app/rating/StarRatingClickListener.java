/*
 * Responds to a tap on one of the star buttons. It plays a sound, stops the hint animations, swaps
 * the skip button for the submit button, and records the tapped star's 1-based position in
 * RatingState.selectedRating. Stars up to and including the tapped one are drawn on, and the rest
 * off.
 */
package app.rating;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import app.ads.ViewAnimations;

import audio.SoundPlayer;

public final class StarRatingClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final AppCompatImageView handView;
    public final ImageButton animatedButton;
    public final Button skipButton;
    public final Button submitButton;
    public final ImageButton[] starButtons;
    public final String ratingLabel;

    public StarRatingClickListener(AlertDialog dialog, AppCompatImageView handView, ImageButton animatedButton, Button skipButton, Button submitButton, ImageButton[] starButtons, String ratingLabel) {
        this.dialog = dialog;
        this.handView = handView;
        this.animatedButton = animatedButton;
        this.skipButton = skipButton;
        this.submitButton = submitButton;
        this.starButtons = starButtons;
        this.ratingLabel = ratingLabel;
    }

    @Override
    public void onClick(View v) {

        SoundPlayer.play(this.dialog.getContext(), R.raw.stars);

        handView.clearAnimation();
        animatedButton.clearAnimation();
        handView.setVisibility(View.INVISIBLE);
        skipButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);

        int clickedIndex = -1;

        // Find which star was tapped
        for (int index = 0; index < starButtons.length; index++) {
            ImageButton button = starButtons[index];
            // Matching is by view id, so each star button needs a distinct id for the right index
            // to be found.
            if (button.getId() == v.getId()) {
                clickedIndex = index;
                break;
            }
        }

        if (clickedIndex != -1) {
            RatingState.selectedRating = clickedIndex + 1;

            // Tapping the third star (index 2) lights indices 0 to 2 and clears 3 and 4, giving a
            // rating of 3.
            for (int i = 0; i < 5; i++) {
                if (i <= clickedIndex) {
                    starButtons[i].setImageResource(R.drawable.ic_star_on);
                } else {
                    starButtons[i].setImageResource(R.drawable.ic_star_off);
                }
            }
        }

        ViewAnimations.animateClickPulse(500L, starButtons[clickedIndex]);

        // The submit button is revealed and enabled here, once a star has been tapped.
        submitButton.setEnabled(true);
        // With the third star tapped, the label reads "3/5 " followed by ratingLabel.
        submitButton.setText(String.format("%s%s", (clickedIndex + 1) + "/5 ", ratingLabel));
        RatingState.selectedRating = clickedIndex + 1;
    }
}
