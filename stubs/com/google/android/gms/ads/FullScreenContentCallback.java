// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: show callbacks of interstitial
// and rewarded ads, empty by default.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
