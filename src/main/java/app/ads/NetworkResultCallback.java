/*
 * The class serves two roles chosen by target and kind. As an Action, it runs its target as a
 * Runnable. As a LoadCallback, it receives a network check's result. For the game screen, onResult
 * asks showsAds whether ads apply. If not, it marks adsRemoved and stops. Otherwise it copies ad
 * unit ids and retry limits into the activity's static fields, and only then starts Mobile Ads
 * initialization. For the notification views, it stores the result and refreshes their timers from
 * the current time.
 */
package app.ads;

import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;

import app.action.AdInitListener;
import app.ads.Action;
import app.ads.AdManager;
import app.ads.CoinNotificationView;
import app.ads.GiftNotificationView;
import app.core.LoadCallback;

import core.AppPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.AppController;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * Kind 22 runs a Runnable as an action. As a network check's callback: kind 24 sets up the game's
 * ads, kinds 27 and 28 refresh the gift and free-coin icons.
 */
public final class NetworkResultCallback implements Action, LoadCallback {
    public final Object target;
    public final int kind;

    public NetworkResultCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Runnable) target).run();
    }

    /**
     * Whether the game shows ads: only online, with consent, and when the application set up the
     * manager. The board is sized from the same answer before kind 24 runs.
     */
    public static boolean showsAds(JigsawGameActivity activity, boolean online) {
        // All three conditions must hold. A missing key_can_show_ads preference counts as false,
        // so ads stay off until something stores true.
        return online && AppPreferences.getInstance().sharedPreferences.getBoolean("key_can_show_ads", false)
                && ((AppController) activity.getApplication()).adManager != null;
    }

    @Override
    public void onResult(boolean online) {
        switch (kind) {
            case 24 -> {
                JigsawGameActivity activity = (JigsawGameActivity) target;
                SharedPreferences prefs = AppPreferences.getInstance().sharedPreferences;
                AdManager manager = ((AppController) activity.getApplication()).adManager;
                // When ads are off nothing below runs, so the static ad ids and limits keep
                // whatever values they held before.
                if (!showsAds(activity, online)) {
                    activity.adsRemoved = true;
                    return;
                }
                activity.adManager = manager;
                JigsawGameActivity.bannerAdUnit = activity.getString(R.string.admob_banner_home);
                JigsawGameActivity.backupBannerAdUnit = activity.getString(R.string.admob_backup_banner);
                JigsawGameActivity.PRIMARY_INTERSTITIAL_ID = activity.getString(R.string.admob_interstitial_home);
                JigsawGameActivity.HINT_INTERSTITIAL_ID = activity.getString(R.string.admob_interstitial_exit);
                JigsawGameActivity.FALLBACK_INTERSTITIAL_ID = activity.getString(R.string.admob_backup_interstitial);
                JigsawGameActivity.REWARDED_ID = activity.getString(R.string.admob_rewarded_video);
                JigsawGameActivity.FALLBACK_REWARDED_ID = activity.getString(R.string.admob_backup_rewarded);
                // Missing preferences give one attempt per ad type and a hint interval of 3.
                JigsawGameActivity.maxBannerAdAttempts = prefs.getLong("max_banner_ad_attempts", 1L);
                JigsawGameActivity.MAX_INTERSTITIAL_RETRIES = prefs.getLong("max_interstitial_ad_attempts", 1L);
                JigsawGameActivity.MAX_REWARDED_RETRIES = prefs.getLong("max_rewarded_ad_attempts", 1L);
                JigsawGameActivity.hintAdThreshold = prefs.getLong("admanager_ad_interval_hint", 3L);
                activity.showHintAds = true;
                manager.detachBanner();
                // Initialization starts last, after every ad field is set, and AdInitListener kind
                // 1 receives its completion.
                MobileAds.initialize(activity, new AdInitListener(activity, 1));
            }
            case 27 -> {
                GiftNotificationView view = (GiftNotificationView) target;
                view.adLoaded = online;
                view.updateTimer(System.currentTimeMillis());
            }
            // Any kind other than 24 or 27, including 28, casts target to CoinNotificationView, so
            // a mismatched target throws ClassCastException here.
            default -> {
                CoinNotificationView view = (CoinNotificationView) target;
                view.adLoaded = online;
                view.updateTimer(System.currentTimeMillis());
            }
        }
    }
}
