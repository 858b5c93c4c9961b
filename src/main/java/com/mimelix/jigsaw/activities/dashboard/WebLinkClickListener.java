/*
 * Click listener for the link dialog's button: 600 ms after the click it posts a
 * WebLinkClickRunnable on the main looper, which opens the stored url through the activity.
 */
package com.mimelix.jigsaw.activities.dashboard;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class WebLinkClickListener implements View.OnClickListener {
    final String url;
    final DashboardActivity activity;

    WebLinkClickListener(DashboardActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(new WebLinkClickRunnable(this), 600);
    }
}
