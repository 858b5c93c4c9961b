/*
 * Each instance carries one target object and a kind; run casts the target to the type that kind
 * needs and makes a single call. For the ad kinds the target is the ad callback itself, and its
 * host is the activity that holds adManager. The same callback is handed to the load, so the
 * load's results come back to it.
 */
package app.tasks;

import app.action.InterstitialCallback;
import app.action.RewardedCallback;
import app.welcome.listeners.WelcomeAnimationListener;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Runs one delayed step chosen by kind: 10 removes the splash view; 11 and 13 load the backup
 * interstitial, 12 and 14 the backup rewarded ad, for the dashboard (11, 12) or the game (13, 14).
 */
public final class DelayedStepRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedStepRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10 -> {
                // For kind 10 the target is a WelcomeAnimationListener, and that listener's own
                // target field holds the WelcomeActivity.
                WelcomeActivity activity = (WelcomeActivity) ((WelcomeAnimationListener) target).target;
                activity.splashViewProvider.host.remove();
            }
            case 11 -> {
                InterstitialCallback callback = (InterstitialCallback) target;
                DashboardActivity activity = (DashboardActivity) callback.host;
                activity.adManager.loadInterstitial(activity, DashboardActivity.backupInterstitialAdUnit, callback);
            }
            case 12 -> {
                RewardedCallback callback = (RewardedCallback) target;
                DashboardActivity activity = (DashboardActivity) callback.host;
                activity.adManager.loadRewarded(DashboardActivity.backupRewardedAdUnit, callback);
            }
            case 13 -> {
                InterstitialCallback callback = (InterstitialCallback) target;
                JigsawGameActivity activity = (JigsawGameActivity) callback.host;
                activity.adManager.loadInterstitial(activity, JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, callback);
            }
            // Every kind not listed, 14 included, lands here and expects a RewardedCallback hosted
            // by a JigsawGameActivity; any other target fails with ClassCastException.
            default -> {
                RewardedCallback callback = (RewardedCallback) target;
                JigsawGameActivity activity = (JigsawGameActivity) callback.host;
                activity.adManager.loadRewarded(JigsawGameActivity.FALLBACK_REWARDED_ID, callback);
            }
        }
    }
}
