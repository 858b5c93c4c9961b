/*
 * Wraps the caller's rewarded load callback: on success it stores the ad in AdManager.rewardedAd
 * before forwarding. On failure it only forwards, leaving any earlier rewardedAd in place. A null
 * caller callback is allowed.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedLoadForwarder extends RewardedAdLoadCallback {

    public final RewardedAdLoadCallback callback;
    public final AdManager manager;

    public RewardedLoadForwarder(AdManager manager, RewardedAdLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        if (this.callback != null) {
            this.callback.onAdFailedToLoad(loadAdError);
        }

    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        // Stored first so the caller's callback can read it from the manager.
        this.manager.rewardedAd = rewardedAd;
        if (this.callback != null) {
            this.callback.onAdLoaded(rewardedAd);
        }
    }
}
