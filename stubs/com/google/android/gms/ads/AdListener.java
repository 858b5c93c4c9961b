// Stand-in for the Google Mobile Ads SDK's AdListener: banner callbacks, empty by default; the
// stand-in's banners only load or fail, they are never opened, clicked or closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
