/*
 * Runs 3 s after the gift notification has slid in: it stops the center text's animation, slides
 * the notification out over 300 ms and credits the coins through animateCoinsGained.
 */
package com.mimelix.jigsaw.activities.dashboard;

// Hides the gift notification and adds the coins
class GiftRevealRunnable implements Runnable {
    final GiftRevealListener listener;

    GiftRevealRunnable(GiftRevealListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.notificationCenterText.clearAnimation();
        listener.activity.hideNotification(listener.activity.notificationLayout, 300);
        listener.activity.animateCoinsGained(listener.coins);
    }
}
