/*
 * Captures the gift timing computed when the dashboard last refreshed the icon and, on click,
 * hands that snapshot unchanged with the clicked view to onGiftClick, rather than recomputing it
 * at click time.
 */
package com.mimelix.jigsaw.activities.dashboard;

import android.view.View;

/**
 * Click on the gift icon. It keeps the cooldown state of the refresh that set it and hands it to
 * the dashboard.
 */
class GiftClickListener implements View.OnClickListener {
    final DashboardActivity activity;
    final boolean isCoolingDown;
    final long nextGiftTime;
    final long timeCurrent;
    final long interval;

    GiftClickListener(DashboardActivity activity, boolean isCoolingDown, long nextGiftTime, long timeCurrent, long interval) {
        this.activity = activity;
        this.isCoolingDown = isCoolingDown;
        this.nextGiftTime = nextGiftTime;
        this.timeCurrent = timeCurrent;
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        activity.onGiftClick(isCoolingDown, nextGiftTime, timeCurrent, interval, v);
    }
}
