// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback; onAdLoaded gets the
// InterstitialAd.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(Object ad) {
    }

    /** The typed callback of the SDK; by default it hands the ad to onAdLoaded(Object). */
    public void onAdLoaded(InterstitialAd ad) {
        onAdLoaded((Object) ad);
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
