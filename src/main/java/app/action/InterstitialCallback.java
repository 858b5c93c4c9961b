/*
 * Receives interstitial load results for either the dashboard (mode 0) or the game screen (any
 * other mode), casting host to the matching activity type. A successful load takes the ad held by
 * host.adManager, attaches a full-screen callback and shows it when its unit id qualifies. A
 * failed load branches on the unit id that adManager currently holds. The main unit is reloaded
 * while its counter allows, then the backup unit is tried once behind a flag, and backup retries
 * are posted after a delay on a Handler. The same instance is passed to every reload, so mode and
 * host carry across the whole retry chain.
 */
package app.action;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.jigsaw.ui.AdCallback;
import app.tasks.DelayedStepRunnable;
import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import core.AppPreferences;

public final class InterstitialCallback extends InterstitialAdLoadCallback {

    /**
     * 0 means host is a DashboardActivity; every other value means host is a JigsawGameActivity.
     */
    public final int mode;
    /**
     * It is cast according to mode, so a mode that does not match the host's real type throws
     * ClassCastException.
     */
    public final AdHost host;

    public InterstitialCallback(AdHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }


    /**
     * Uses adManager.interstitialAd rather than a parameter, so it shows whatever ad adManager
     * holds when onAdLoaded runs.
     */
    public final void showLoadedInterstitial() {
        switch (mode){
            case 0:
                DashboardActivity dashboard = (DashboardActivity) host;
                if (dashboard.adManager != null) {
                    // The ad is copied to the activity and given FullScreenCallback mode 0, which
                    // handles its dismissal, failure and exit-dialog logic.
                    dashboard.interstitialAd = dashboard.adManager.interstitialAd;
                    dashboard.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(dashboard, 0));
                    // A home-unit ad goes through adManager.showInterstitial, and an exit or
                    // backup-unit ad is shown directly. An ad with any other unit id is not shown.
                    if (dashboard.interstitialAd.getAdUnitId().equals(DashboardActivity.interstitialHomeAdUnit)) {
                        dashboard.adManager.showInterstitial(dashboard);
                    }else if (dashboard.interstitialAd.getAdUnitId().equals(DashboardActivity.interstitialExitAdUnit)
                            || dashboard.interstitialAd.getAdUnitId().equals(DashboardActivity.backupInterstitialAdUnit)){
                        if (dashboard.adManager.interstitialAd != null)
                            dashboard.adManager.interstitialAd.show(dashboard);
                    }
                    // Dashboard loading state is cleared after every successful load, whether or
                    // not an ad was shown.
                    DashboardActivity.clearAdLoading(dashboard);
                }

                break;
            default:
                JigsawGameActivity game = (JigsawGameActivity) host;
                if (game.adManager != null) {
                    game.interstitialAd = game.adManager.interstitialAd;
                    game.interstitialAd.setFullScreenContentCallback(new AdCallback(game,0));
                    // Only show once enough hints were used since the last ad.
                    if (game.interstitialAd.getAdUnitId().equals(JigsawGameActivity.HINT_INTERSTITIAL_ID)
                            && game.hintCount >= game.preferences.sharedPreferences.getLong("admanager_ad_interval_hint", 1)) {
                        if (game.adManager.interstitialAd != null) {
                            game.adManager.interstitialAd.show(game);
                        }

                        game.hintCount = 0;
                    }
                    // After any successful game load, every retry counter and fallback flag is
                    // reset. removeCallbacksAndMessages(null) cancels delayed fallback retries
                    // still pending on delayHandler. The dashboard branch resets none of its
                    // counters here.
                    game.fallbackRetryCount = 0;
                    game.primaryRetryCount = 0;
                    game.hintRetryCount = 0;
                    game.primaryFallbackTried = false;
                    game.hintFallbackTried = false;
                    game.delayHandler.removeCallbacksAndMessages(null);

                }
                break;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        switch (mode){
            case 0:
                // The ad passed in is not used; the ad actually shown is the one adManager holds.
                showLoadedInterstitial();
                break;
            default:
                showLoadedInterstitial();
                break;
        }
    }

    // Retries the same unit a few times, then falls back to the backup unit once.
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (mode) {
            case 0:
                // The branch is chosen by adManager.interstitialAdUnitId.
                DashboardActivity dashboard = (DashboardActivity) host;
                if (dashboard.adManager != null) {
                    String adUnitId = dashboard.adManager.interstitialAdUnitId;
                    // A null unit id becomes an empty string so equals() cannot throw; it then
                    // matches no branch, and the failure is ignored.
                    if (adUnitId == null) adUnitId = "";
                    if (adUnitId.equals(DashboardActivity.interstitialHomeAdUnit)) {
                        // Because the check uses <=, if the counter starts at 0 and
                        // maxInterstitialAdAttempts is 2, reloads happen at counts 0, 1 and 2. The
                        // fourth failure then switches to the backup unit.
                        if (dashboard.interstitialAttemptCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dashboard.interstitialAttemptCount++;
                            dashboard.adManager.loadInterstitial(dashboard , DashboardActivity.interstitialHomeAdUnit, this);
                        } else {
                            // interstitialPending limits the switch to the backup unit to one
                            // attempt; nothing in this class sets it back to false.
                            if (!dashboard.interstitialPending) {
                                dashboard.interstitialPending = true;
                                dashboard.adManager.loadInterstitial(dashboard, DashboardActivity.backupInterstitialAdUnit, this);
                            }
                        }
                    } else if (adUnitId.equals(DashboardActivity.interstitialExitAdUnit)) {
                        // The exit unit has its own counter and its own one-time flag, separate
                        // from the home unit's.
                        if (dashboard.interstitialRetryCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dashboard.interstitialRetryCount++;
                            dashboard.adManager.loadInterstitial(dashboard, DashboardActivity.interstitialExitAdUnit, this);
                        } else {
                            if (!dashboard.exitFallbackTried) {
                                dashboard.exitFallbackTried = true;
                                dashboard.adManager.loadInterstitial(dashboard, DashboardActivity.backupInterstitialAdUnit, this);
                            }
                        }
                    } else if (adUnitId.equals(DashboardActivity.backupInterstitialAdUnit)) {

                        // Fallback retries wait 2000 ms on hideHandler instead of
                        // reloading at once.
                        if (dashboard.backupInterstitialRetryCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dashboard.backupInterstitialRetryCount++;

                            // Retry after a short delay.
                            dashboard.hideHandler.postDelayed(new DelayedStepRunnable(this, 11) ,2000);
                        } else {
                            // When backup retries are exhausted, the exit dialog opens if
                            // requested and loading state is cleared. The counters are left as
                            // they are.
                            if (AppPreferences.getInstance().sharedPreferences.getBoolean("is_exit_dialog", false)) {
                                dashboard.showExitDialog(false);
                            }
                            DashboardActivity.clearAdLoading(dashboard);

                        }
                    }

                }
                break;
            default:
                JigsawGameActivity game = (JigsawGameActivity) host;
                if (game.adManager != null) {
                    // As on the dashboard, the branch follows adManager's current unit id, and a
                    // null id matches nothing.
                    String adUnitId = game.adManager.interstitialAdUnitId;
                    if (adUnitId == null) adUnitId = "";
                    if (adUnitId.equals(JigsawGameActivity.PRIMARY_INTERSTITIAL_ID)) {
                        // The primary and hint units each have their own counter and flag, but
                        // both fall back to the same FALLBACK_INTERSTITIAL_ID unit.
                        if (game.primaryRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            game.primaryRetryCount++;
                            game.adManager.loadInterstitial(game, JigsawGameActivity.PRIMARY_INTERSTITIAL_ID, this);
                        } else {
                            if (!game.primaryFallbackTried) {
                                game.primaryFallbackTried = true;
                                game.adManager.loadInterstitial(game, JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, this);
                            }
                        }
                    } else if (adUnitId.equals(JigsawGameActivity.HINT_INTERSTITIAL_ID)) {
                        if (game.hintRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            game.hintRetryCount++;
                            game.adManager.loadInterstitial(game, JigsawGameActivity.HINT_INTERSTITIAL_ID, this);
                        } else {
                            if (!game.hintFallbackTried) {
                                game.hintFallbackTried = true;
                                game.adManager.loadInterstitial(game, JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, this);
                            }
                        }
                    } else if (adUnitId.equals(JigsawGameActivity.FALLBACK_INTERSTITIAL_ID)) {

                        // Fallback retries are posted on delayHandler, so a later successful load
                        // cancels any still pending.
                        if (game.fallbackRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            game.fallbackRetryCount++;

                            // Retry after a short delay.
                            game.delayHandler.postDelayed(new DelayedStepRunnable(this, 13) ,2000);
                        } else {
                            // On final give-up, every counter and flag is reset and pending
                            // delayed retries are cancelled, so the next load cycle starts from
                            // zero.
                            game.fallbackRetryCount = 0;
                            game.primaryRetryCount = 0;
                            game.hintRetryCount = 0;
                            game.primaryFallbackTried = false;
                            game.hintFallbackTried = false;
                            game.delayHandler.removeCallbacksAndMessages(null);


                        }
                    }

                }
                break;
        }
    }
}
