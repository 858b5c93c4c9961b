/*
 * Receives rewarded-ad load results for the dashboard (mode 0) or the game screen (any other
 * mode), casting host by mode. A successful load shows the ad held by host.adManager at once, with
 * a full-screen callback and a RewardEarnedListener attached. A failed load reloads the main unit
 * while its counter allows, then switches once to the backup unit. Backup retries are posted after
 * 2000 ms on a Handler. When those run out, the dashboard shows a failure notification, and the
 * game screen resets its counters and calls onRewardedFailed.
 */
package app.action;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.jigsaw.ui.AdCallback;
import app.tasks.DelayedStepRunnable;
import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

public final class RewardedCallback extends RewardedAdLoadCallback {
    /**
     * 0 means host is a DashboardActivity; every other value means host is a JigsawGameActivity.
     */
    public final int mode;
    /**
     * It is cast according to mode, so a mode that does not match the host's real type throws
     * ClassCastException.
     */
    public final AdHost host;

    public RewardedCallback(AdHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }


    /**
     * Shows adManager.rewardedAd rather than the ad passed to onAdLoaded.
     */
    public final void showLoadedRewarded() {
        switch (mode) {
            case 0:
                DashboardActivity dashboard = (DashboardActivity) host;
                if (dashboard.adManager != null) {
                    // FullScreenCallback mode 1 handles the dismissal, where either the reward or
                    // the sorry dialog is shown.
                    dashboard.adManager.rewardedAd.setFullScreenContentCallback(new FullScreenCallback(dashboard, 1));
                    if (dashboard.adManager.rewardedAd != null) {
                        dashboard.adManager.rewardedAd.show(dashboard, new RewardEarnedListener(13));
                    }
                    // Reward loading state is cleared after every successful dashboard load.
                    DashboardActivity.clearRewardLoading(dashboard);
                }
                break;
            default:
                JigsawGameActivity game = (JigsawGameActivity) host;
                if (game.adManager != null) {
                    // rewardedReady turns true on each successful game load and false at the start
                    // of every failure.
                    game.rewardedReady = true;
                    game.adManager.rewardedAd.setFullScreenContentCallback(new AdCallback(game,1));
                    if (game.adManager.rewardedAd != null) {
                        game.adManager.rewardedAd.show(game, new RewardEarnedListener(13));
                    }
                    // A successful load resets every retry counter and the fallback flag. It also
                    // cancels delayed retries pending on taskHandler.
                    game.rewardedRetryCount = 0;
                    game.fallbackRewardedRetryCount = 0;
                    game.rewardedFallbackTried = false;
                    game.taskHandler.removeCallbacksAndMessages(null);
                }
                break;
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        switch (mode) {
            case 0:
                // Both modes behave the same; the loaded ad argument is ignored.
                showLoadedRewarded();
                break;
            default:
                showLoadedRewarded();
                break;
        }

    }

    // Retries the same unit a few times, then falls back to the backup unit once.
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (mode){
            case 0:
                DashboardActivity dashboard = (DashboardActivity) host;
                if (dashboard.adManager != null) {

                    String adUnitId = dashboard.adManager.rewardedAdUnitId;
                    if (adUnitId == null ) adUnitId = "";
                    // A null unit id was already turned into an empty string, which matches
                    // neither branch, so that failure is ignored.
                    if (adUnitId.equals(DashboardActivity.rewardedVideoAdUnit)) {
                        // The <= check allows maxRewardedAdAttempts + 1 reloads of the main unit
                        // before the one-time switch to the fallback unit.
                        if (dashboard.rewardedRetryCount <= DashboardActivity.maxRewardedAdAttempts) {
                            dashboard.rewardedRetryCount++;
                            dashboard.adManager.loadRewarded( DashboardActivity.rewardedVideoAdUnit, this);
                        }else {
                            // rewardPending limits the switch to the backup unit to one attempt;
                            // nothing in this class resets it.
                            if (!dashboard.rewardPending) {
                                dashboard.rewardPending = true;
                                dashboard.adManager.loadRewarded(DashboardActivity.backupRewardedAdUnit ,this);
                            }
                        }
                    }else if( adUnitId.equals(DashboardActivity.backupRewardedAdUnit)){

                        // Fallback retries run after 2000 ms on resetHandler rather than
                        // immediately.
                        if (dashboard.rewardedAttemptCount <= DashboardActivity.maxRewardedAdAttempts) {
                            // Backup-unit retries are counted in rewardedAttemptCount, separate
                            // from rewardedRetryCount.
                            dashboard.rewardedAttemptCount++;
                            // Retry after a short delay.
                            dashboard.resetHandler.postDelayed(new DelayedStepRunnable(this, 12) ,2000);
                        }else {
                            // On final dashboard failure, the notification receives false and 404
                            // instead of a coin amount, and loading state is cleared.
                            dashboard.coinNotificationView.showReward(dashboard.getApplicationContext(), false, 404);
                            DashboardActivity.clearRewardLoading(dashboard);

                        }
                    }
                }
                break;
            default:
                JigsawGameActivity game = (JigsawGameActivity) host;
                if (game.adManager != null) {

                    // Every game-side failure, including intermediate retries, marks the rewarded
                    // ad as not ready.
                    game.rewardedReady = false;

                    String adUnitId = game.adManager.rewardedAdUnitId;
                    if (adUnitId == null ) adUnitId = "";
                    if (adUnitId.equals(JigsawGameActivity.REWARDED_ID)) {
                        // Because the check uses <=, if rewardedRetryCount starts at 0 and
                        // MAX_REWARDED_RETRIES is 1, two reloads happen before the third failure
                        // tries FALLBACK_REWARDED_ID once.
                        if (game.rewardedRetryCount <= JigsawGameActivity.MAX_REWARDED_RETRIES) {
                            game.rewardedRetryCount++;
                            game.adManager.loadRewarded( JigsawGameActivity.REWARDED_ID, this);
                        }else {
                            if (!game.rewardedFallbackTried) {
                                game.rewardedFallbackTried = true;
                                game.adManager.loadRewarded(JigsawGameActivity.FALLBACK_REWARDED_ID ,this);
                            }
                        }
                    }else if( adUnitId.equals(JigsawGameActivity.FALLBACK_REWARDED_ID)){

                        // Fallback retries are posted on taskHandler, so a later successful load
                        // cancels them.
                        if (game.fallbackRewardedRetryCount <= JigsawGameActivity.MAX_REWARDED_RETRIES) {
                            game.fallbackRewardedRetryCount++;
                            // Retry after a short delay.
                            game.taskHandler.postDelayed(new DelayedStepRunnable(this, 14) ,2000);
                        }else {
                            // Counters and the flag are reset before onRewardedFailed runs, so the
                            // next request starts a fresh retry cycle.
                            game.rewardedRetryCount = 0;
                            game.fallbackRewardedRetryCount = 0;
                            game.rewardedFallbackTried = false;
                            game.taskHandler.removeCallbacksAndMessages(null);
                            game.onRewardedFailed();
                        }
                    }

                }
                break;
        }
    }


}
