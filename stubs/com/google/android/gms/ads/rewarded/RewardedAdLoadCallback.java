// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback; onAdLoaded gets the RewardedAd.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(Object ad) {
    }

    /** The typed callback of the SDK; by default it hands the ad to onAdLoaded(Object). */
    public void onAdLoaded(RewardedAd ad) {
        onAdLoaded((Object) ad);
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
