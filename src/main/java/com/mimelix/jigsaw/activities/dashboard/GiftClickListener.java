package com.mimelix.jigsaw.activities.dashboard;

import android.view.View;

/**
 * Click on the gift icon. It keeps the cooldown state of the refresh that set it and hands it to
 * the dashboard.
 */
class GiftClickListener implements View.OnClickListener {
    final DashboardActivity activity;
    final boolean checkTime;
    final long timeLastGift;
    final long timeCurrent;
    final long timeServer;

    GiftClickListener(DashboardActivity activity, boolean checkTime, long timeLastGift, long timeCurrent, long timeServer) {
        this.activity = activity;
        this.checkTime = checkTime;
        this.timeLastGift = timeLastGift;
        this.timeCurrent = timeCurrent;
        this.timeServer = timeServer;
    }

    @Override
    public void onClick(View v) {
        activity.onGiftClick(checkTime, timeLastGift, timeCurrent, timeServer, v);
    }
}
