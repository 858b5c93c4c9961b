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

/**
 * Load callback for interstitials shared by two hosts. Mode 0 expects the host to be a
 * DashboardActivity and any other mode a JigsawGameActivity; a mismatch makes the casts below
 * throw ClassCastException.
 */
public final class InterstitialCallback extends InterstitialAdLoadCallback {

    public final int mode;
    public final AdHost host;

    public InterstitialCallback(AdHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }


    /**
     * Shows the ad that adManager holds, not the one passed to onAdLoaded, so adManager must have
     * stored it before this runs.
     */
    public final void showLoadedInterstitial() {
        switch (mode){
            case 0:
                DashboardActivity dA = (DashboardActivity) host;
                if (dA.adManager != null) {
                    dA.interstitialAd = dA.adManager.interstitialAd;
                    dA.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(dA, 0));
                    // The managed unit is shown through adManager, while direct and fallback units
                    // are shown straight from the ad object. Any other unit is not shown.
                    if (dA.interstitialAd.getAdUnitId().equals(DashboardActivity.interstitialHomeAdUnit)) {
                        dA.adManager.showInterstitial(dA);
                    }else if (dA.interstitialAd.getAdUnitId().equals(DashboardActivity.interstitialExitAdUnit)
                            || dA.interstitialAd.getAdUnitId().equals(DashboardActivity.backupInterstitialAdUnit)){
                        if (dA.adManager.interstitialAd != null)
                            dA.adManager.interstitialAd.show(dA);
                    }
                    // Runs whether or not an ad was shown, so the dashboard flow always continues
                    // after a load.
                    DashboardActivity.clearAdLoading(dA);
                }

                break;
            default:
                JigsawGameActivity jGA = (JigsawGameActivity) host;
                if (jGA.adManager != null) {
                    jGA.interstitialAd = jGA.adManager.interstitialAd;
                    jGA.interstitialAd.setFullScreenContentCallback(new AdCallback(jGA,0));
                    // Only show once enough hints were used since the last ad.
                    if (jGA.interstitialAd.getAdUnitId().equals(JigsawGameActivity.HINT_INTERSTITIAL_ID)
                            && jGA.hintCount >= jGA.preferences.sharedPreferences.getLong("admanager_ad_interval_hint", 1)) {
                        if (jGA.adManager.interstitialAd != null) {
                            jGA.adManager.interstitialAd.show(jGA);
                        }

                        // The hint counter restarts only when the hint unit met its threshold.
                        // With no stored interval, the default of 1 lets every hint trigger an ad.
                        jGA.hintCount = 0;
                    }
                    // Any successful load clears the retry state and cancels pending delayed
                    // retries, so the next failure cycle starts from zero.
                    jGA.fallbackRetryCount = 0;
                    jGA.primaryRetryCount = 0;
                    jGA.hintRetryCount = 0;
                    jGA.primaryFallbackTried = false;
                    jGA.hintFallbackTried = false;
                    jGA.delayHandler.removeCallbacksAndMessages(null);

                }
                break;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd o) {
        switch (mode){
            case 0:
                // The ad passed in is not used; the ad actually shown is the one adManager holds.
                InterstitialAd interstitialAd = (InterstitialAd) o;
                showLoadedInterstitial();
                break;
            default:
                InterstitialAd iA = (InterstitialAd) o;
                showLoadedInterstitial();
                break;
        }
    }

    // Retries the same unit a few times, then falls back to the backup unit once.
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (mode) {
            case 0:
                DashboardActivity dA = (DashboardActivity) host;
                if (dA.adManager != null) {
                    String adUnitId = dA.adManager.interstitialAdUnitId;
                    // A null unit id becomes an empty string so the equals checks below cannot
                    // throw.
                    if (adUnitId == null) adUnitId = "";
                    if (adUnitId.equals(DashboardActivity.interstitialHomeAdUnit)) {
                        // The check is <=, so a unit gets MAX+1 reloads before the fallback. For
                        // example, with a max of 2, counts 0, 1 and 2 each retry, and the fourth
                        // failure moves on.
                        if (dA.interstitialAttemptCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dA.interstitialAttemptCount++;
                            dA.adManager.loadInterstitial(dA , DashboardActivity.interstitialHomeAdUnit, this);
                        } else {
                            // The flag makes the switch to the fallback unit happen once; later
                            // failures on this branch trigger nothing.
                            if (!dA.interstitialPending) {
                                dA.interstitialPending = true;
                                dA.adManager.loadInterstitial(dA, DashboardActivity.backupInterstitialAdUnit, this);
                            }
                        }
                    } else if (adUnitId.equals(DashboardActivity.interstitialExitAdUnit)) {
                        if (dA.interstitialRetryCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dA.interstitialRetryCount++;
                            dA.adManager.loadInterstitial(dA, DashboardActivity.interstitialExitAdUnit, this);
                        } else {
                            if (!dA.exitFallbackTried) {
                                dA.exitFallbackTried = true;
                                dA.adManager.loadInterstitial(dA, DashboardActivity.backupInterstitialAdUnit, this);
                            }
                        }
                    } else if (adUnitId.equals(DashboardActivity.backupInterstitialAdUnit)) {

                        // Fallback retries wait 2000 ms on hideHandler instead of
                        // reloading at once.
                        if (dA.backupInterstitialRetryCount <= DashboardActivity.maxInterstitialAdAttempts) {
                            dA.backupInterstitialRetryCount++;

                            // Retry after a short delay.
                            dA.hideHandler.postDelayed(new DelayedStepRunnable(this, 11) ,2000);
                        } else {
                            // With the fallback exhausted, a pending exit dialog is still handled
                            // and the flow is marked finished, as after a shown ad.
                            if (AppPreferences.getInstance().sharedPreferences.getBoolean("is_exit_dialog", false)) {
                                dA.showExitDialog(false);
                            }
                            DashboardActivity.clearAdLoading(dA);

                        }
                    }

                }
                break;
            default:
                JigsawGameActivity jGA = (JigsawGameActivity) host;
                if (jGA.adManager != null) {
                    String adUnitId = jGA.adManager.interstitialAdUnitId;
                    if (adUnitId == null) adUnitId = "";
                    if (adUnitId.equals(JigsawGameActivity.PRIMARY_INTERSTITIAL_ID)) {
                        if (jGA.primaryRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            jGA.primaryRetryCount++;
                            jGA.adManager.loadInterstitial(jGA, JigsawGameActivity.PRIMARY_INTERSTITIAL_ID, this);
                        } else {
                            if (!jGA.primaryFallbackTried) {
                                jGA.primaryFallbackTried = true;
                                jGA.adManager.loadInterstitial(jGA, JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, this);
                            }
                        }
                    } else if (adUnitId.equals(JigsawGameActivity.HINT_INTERSTITIAL_ID)) {
                        if (jGA.hintRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            jGA.hintRetryCount++;
                            jGA.adManager.loadInterstitial(jGA, JigsawGameActivity.HINT_INTERSTITIAL_ID, this);
                        } else {
                            if (!jGA.hintFallbackTried) {
                                jGA.hintFallbackTried = true;
                                jGA.adManager.loadInterstitial(jGA, JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, this);
                            }
                        }
                    } else if (adUnitId.equals(JigsawGameActivity.FALLBACK_INTERSTITIAL_ID)) {

                        if (jGA.fallbackRetryCount <= JigsawGameActivity.MAX_INTERSTITIAL_RETRIES) {
                            jGA.fallbackRetryCount++;

                            // Retry after a short delay.
                            jGA.delayHandler.postDelayed(new DelayedStepRunnable(this, 13) ,2000);
                        } else {
                            // Once the fallback is exhausted, the state resets so a later load
                            // starts again with a full retry budget; no ad is shown.
                            jGA.fallbackRetryCount = 0;
                            jGA.primaryRetryCount = 0;
                            jGA.hintRetryCount = 0;
                            jGA.primaryFallbackTried = false;
                            jGA.hintFallbackTried = false;
                            jGA.delayHandler.removeCallbacksAndMessages(null);


                        }
                    }

                }
                break;
        }
    }
}
