/*
 * Wraps the caller's interstitial load callback: the outcome is first written into the AdManager,
 * storing the ad and setting interstitialLoaded on success or clearing the flag on failure, and
 * only then passed on. A null caller callback is allowed, and the manager state is still updated,
 * so a later loadInterstitial shows the ad.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadForwarder extends InterstitialAdLoadCallback {

    public final InterstitialAdLoadCallback callback;
    public final AdManager manager;

    public InterstitialLoadForwarder(AdManager manager, InterstitialAdLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Cleared so the next loadInterstitial call tries a new load.
        this.manager.interstitialLoaded = false;
        if (this.callback != null) {
            this.callback.onAdFailedToLoad(loadAdError);
        }

    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // Stored before forwarding so the caller's callback already sees the ad in the manager.
        this.manager.interstitialAd = interstitialAd;
        this.manager.interstitialLoaded = true;
        if (this.callback != null) {
            this.callback.onAdLoaded(interstitialAd);
        }
    }
}
