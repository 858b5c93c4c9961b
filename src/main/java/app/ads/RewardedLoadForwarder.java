package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Forwards rewarded load results. No loaded flag is kept, so a failed load leaves any earlier
 * rewardedAd in place.
 */
public final class RewardedLoadForwarder extends RewardedAdLoadCallback {

    public final RewardedAdLoadCallback callback;
    public final AdManager manager;

    public RewardedLoadForwarder(AdManager admanager, RewardedAdLoadCallback klServerSideRequest) {
        this.manager = admanager;
        this.callback = klServerSideRequest;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        RewardedAdLoadCallback callback = this.callback;
        if (callback != null) {
            callback.onAdFailedToLoad(loadAdError);
        }

    }

    @Override
    public final void onAdLoaded(RewardedAd imageInfo) {
        RewardedAd imageAsset = (RewardedAd) imageInfo;
        // Replaces any previously cached rewarded ad. The manager holds the new ad before the
        // caller's callback runs.
        this.manager.rewardedAd = imageAsset;
        RewardedAdLoadCallback rewardedAdLoadCallback = this.callback;
        if (rewardedAdLoadCallback != null) {
            rewardedAdLoadCallback.onAdLoaded(imageAsset);
        }
    }
}
