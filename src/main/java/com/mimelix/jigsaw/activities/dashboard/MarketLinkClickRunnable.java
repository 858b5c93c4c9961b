package com.mimelix.jigsaw.activities.dashboard;

// Opens the store page for the given package
class MarketLinkClickRunnable implements Runnable {
    final MarketLinkClickListener listener;

    MarketLinkClickRunnable(MarketLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Goes through openMarketPage so the https fallback still applies.
        listener.activity.openMarketPage(listener.packageName);
    }
}
