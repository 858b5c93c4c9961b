/*
 * When the delayed post runs, passes the listener's url to the activity's openWebPage.
 */
package com.mimelix.jigsaw.activities.dashboard;

class WebLinkClickRunnable implements Runnable {
    final WebLinkClickListener listener;

    WebLinkClickRunnable(WebLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.openWebPage(listener.url);
    }
}
