// Stand-in for the Google Mobile Ads SDK's AdLoadCallback: the typed load result of a full-screen
// ad, which the interstitial and rewarded load callbacks bind to their ad class.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
