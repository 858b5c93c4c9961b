package com.mimelix.jigsaw.activities.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

// Opens the store page after a short delay
class MarketLinkClickListener implements View.OnClickListener {
    final String packageName;
    final DashboardActivity activity;

    MarketLinkClickListener(DashboardActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        // Opens the store 800 ms after the click. packageName is the one passed to
        // showUpdateDialog and is used as the details?id= value.
        new Handler(Looper.getMainLooper()).postDelayed(new MarketLinkClickRunnable(this), 800);
    }
}
