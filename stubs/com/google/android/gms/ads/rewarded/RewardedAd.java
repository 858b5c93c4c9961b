// Stand-in for the Google Mobile Ads SDK's RewardedAd: load answers through the callback; show runs
// showed, the reward (when MobileAds.rewardEarned) and dismissed, posted to the main looper. An ad
// shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.requestedAdUnitIds.add(adUnitId);
        boolean fail = MobileAds.loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // The reward follows this flag, read at this call, not any viewing; nothing is displayed
        // and dismissed follows at once, while the SDK grants the reward for watching and
        // dismisses when the user closes the ad.
        boolean earned = MobileAds.rewardEarned;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback c = callback;
            if (shown) {
                if (c != null) {
                    c.onAdFailedToShowFullScreenContent(new AdError());
                }
                return;
            }
            shown = true;
            if (c != null) {
                c.onAdShowedFullScreenContent();
            }
            if (earned) {
                rewardListener.onUserEarnedReward(new RewardItem());
            }
            if (c != null) {
                c.onAdDismissedFullScreenContent();
            }
        });
    }
}
