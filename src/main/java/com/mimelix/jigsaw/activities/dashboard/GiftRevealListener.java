package com.mimelix.jigsaw.activities.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

    // used for the Gift notification on the top including the bouncing animation
    class GiftRevealListener extends AnimatorListenerAdapter {

        // the number of coins
        final int coins;

        // the context
        final DashboardActivity activity;

        /**
         * The default constructor for the gift reveal listener
         * @param activity the context
         * @param coins the number of coins
         */
        GiftRevealListener(DashboardActivity activity, int coins) {
            this.activity = activity;
            this.coins = coins;
        }

        /**
         * Called when the animation finishes, updates the points and then call a hide notification animation
         * @param animation the animation
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // Keeps the notification on screen for 3 s after it lands. GiftRevealRunnable then
            // hides it and credits the coins, which happens only when this slide-in animation
            // ends.
            new Handler(Looper.getMainLooper()).postDelayed(new GiftRevealRunnable(this), 3000);
        }
    }
