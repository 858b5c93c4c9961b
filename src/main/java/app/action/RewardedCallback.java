package app.action;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.jigsaw.ui.AdCallback;
import app.tasks.DelayedStepRunnable;
import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Load callback for rewarded ads. Mode 0 expects a DashboardActivity host and other modes a
 * JigsawGameActivity.
 */
public final class RewardedCallback extends RewardedAdLoadCallback {
    public final int mode;
    public final AdHost host;

    public RewardedCallback(AdHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }


    /**
     * Shows the ad stored in adManager, so it must be set there before this runs.
     */
    public final void showLoadedRewarded() {
        switch (mode) {
            case 0:
                DashboardActivity dA = (DashboardActivity) host;
                if (dA.adManager != null) {
                    dA.adManager.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(dA, 1));
                    if (dA.adManager.rewardedAd != null) {
                        dA.adManager.rewardedAd.show(dA, new RewardEarnedListener(13));
                    }
                    // Called whether or not show ran, so the dashboard rewarded flow always ends
                    // here after a load.
                    DashboardActivity.clearRewardLoading(dA);
                }
                break;
            default:
                JigsawGameActivity jGA = (JigsawGameActivity) host;
                if (jGA.adManager != null) {
                    // Marks the rewarded ad ready; any failed load sets this back to false.
                    jGA.rewardedReady = true;
                    jGA.adManager.rewardedAd.setFullScreenContentCallback(new AdCallback(jGA,1));
                    if (jGA.adManager.rewardedAd != null) {
                        jGA.adManager.rewardedAd.show(jGA, new RewardEarnedListener(13));
                    }
                    // A successful load clears the retry counters and cancels any pending delayed
                    // retry.
                    jGA.rewardedRetryCount = 0;
                    jGA.fallbackRewardedRetryCount = 0;
                    jGA.rewardedFallbackTried = false;
                    jGA.taskHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd o) {
        switch (mode) {
            case 0:
                RewardedAd interstitialAd = (RewardedAd) o;
                showLoadedRewarded();
                break;
            default:
                RewardedAd iA = (RewardedAd) o;
                showLoadedRewarded();
                break;
        }

    }

    // Retries the same unit a few times, then falls back to the backup unit once.
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (mode){
            case 0:
                DashboardActivity dA = (DashboardActivity) host;
                if (dA.adManager != null) {

                    String adUnitId = dA.adManager.rewardedAdUnitId;
                    // A null unit id becomes an empty string so the equals checks cannot throw.
                    if (adUnitId == null ) adUnitId = "";
                    if (adUnitId.equals(DashboardActivity.rewardedVideoAdUnit)) {
                        // The <= check allows MAX_REWARDED_RETRIES + 1 reloads of the main unit
                        // before the one-time switch to the fallback unit.
                        if (dA.rewardedRetryCount <= DashboardActivity.maxRewardedAdAttempts) {
                            dA.rewardedRetryCount++;
                            dA.adManager.loadRewarded( DashboardActivity.rewardedVideoAdUnit, this);
                        }else {
                            if (!dA.rewardPending) {
                                dA.rewardPending = true;
                                dA.adManager.loadRewarded(DashboardActivity.backupRewardedAdUnit ,this);
                            }
                        }
                    }else if( adUnitId.equals(DashboardActivity.backupRewardedAdUnit)){

                        // Fallback retries run after 2000 ms on resetHandler rather than
                        // immediately.
                        if (dA.rewardedAttemptCount <= DashboardActivity.maxRewardedAdAttempts) {
                            dA.rewardedAttemptCount++;
                            // Retry after a short delay.
                            dA.resetHandler.postDelayed(new DelayedStepRunnable(this, 12) ,2000);
                        }else {
                            // When the fallback is exhausted, the coins listener gets a failed
                            // result and the rewarded flow is closed.
                            dA.coinNotificationView.showReward(dA.getApplicationContext(), false, 404);
                            DashboardActivity.clearRewardLoading(dA);

                        }
                    }
                }
                break;
            default:
                JigsawGameActivity jGA = (JigsawGameActivity) host;
                if (jGA.adManager != null) {

                    // Cleared on every failure so the game does not treat an earlier ad as still
                    // ready.
                    jGA.rewardedReady = false;

                    String adUnitId = jGA.adManager.rewardedAdUnitId;
                    if (adUnitId == null ) adUnitId = "";
                    if (adUnitId.equals(JigsawGameActivity.REWARDED_ID)) {
                        if (jGA.rewardedRetryCount <= JigsawGameActivity.MAX_REWARDED_RETRIES) {
                            jGA.rewardedRetryCount++;
                            jGA.adManager.loadRewarded( JigsawGameActivity.REWARDED_ID, this);
                        }else {
                            if (!jGA.rewardedFallbackTried) {
                                jGA.rewardedFallbackTried = true;
                                jGA.adManager.loadRewarded(JigsawGameActivity.FALLBACK_REWARDED_ID ,this);
                            }
                        }
                    }else if( adUnitId.equals(JigsawGameActivity.FALLBACK_REWARDED_ID)){

                        if (jGA.fallbackRewardedRetryCount <= JigsawGameActivity.MAX_REWARDED_RETRIES) {
                            jGA.fallbackRewardedRetryCount++;
                            // Retry after a short delay.
                            jGA.taskHandler.postDelayed(new DelayedStepRunnable(this, 14) ,2000);
                        }else {
                            // After the fallback is exhausted, all retry state resets so the next
                            // request starts fresh, then the game is told the reward failed.
                            jGA.rewardedRetryCount = 0;
                            jGA.fallbackRewardedRetryCount = 0;
                            jGA.rewardedFallbackTried = false;
                            jGA.taskHandler.removeCallbacksAndMessages(null);
                            jGA.onRewardedFailed();
                        }
                    }

                }
                break;
        }
    }


}
