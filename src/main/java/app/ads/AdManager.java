/*
 * Loads and shows Google Mobile Ads banner, interstitial and rewarded ads, and builds each request
 * with the stored maximum content rating and, optionally, keyword strings. Load results come back
 * through InterstitialLoadForwarder and RewardedLoadForwarder, which write the ad into this
 * manager's public fields before passing the result on to the caller's callback. State is kept in
 * two places: the fields, and AppPreferences values such as the banner flag, banner height, last
 * show time and show interval. One banner view is reused across screens. For interstitials, a
 * first loadInterstitial call loads, and a later call after a successful load shows.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import core.AppPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import utils.PrefUtils;
import utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class AdManager {

    public static AdManager instance = null;

    /**
     * The application context, not the caller's, is kept so the manager holds no Activity; every
     * AdView and ad load is created from it.
     */
    public final Context appContext;
    /**
     * Weak, so a closed screen's container can be collected; once cleared, loadBanner skips the
     * removal and falls back to the BANNER size.
     */
    public WeakReference<LinearLayout> bannerContainerRef;
    public String interstitialAdUnitId;
    public String rewardedAdUnitId;
    public String bannerAdUnitId;
    public InterstitialAd interstitialAd;
    /**
     * Set true by InterstitialLoadForwarder on success and back to false on failure or by
     * clearInterstitial; loadInterstitial reads it to choose between loading and showing.
     */
    public boolean interstitialLoaded = false;
    public RewardedAd rewardedAd;
    public AdView bannerView;

    public AdManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * One flag drives both tags: true sends 1 for child-directed and under-age-of-consent, false
     * sends 0 for both; the configuration applies to requests made afterwards.
     */
    public static void applyRequestConfiguration(String maxAdContentRating, boolean isDirectedTreatment) {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTagForChildDirectedTreatment(isDirectedTreatment ? 1 : 0).setTagForUnderAgeOfConsent(isDirectedTreatment ? 1 : 0).setMaxAdContentRating(maxAdContentRating).build());
    }

    public final void showInterstitial(Activity activity) {
        // The ad shows once the stored interval has passed since the stored last show time, e.g.
        // last 1000 and interval 30000 means from 31000 on; both default to 0, so with nothing
        // stored any loaded ad shows; this method does not write the show time.
        if (System.currentTimeMillis() - AppPreferences.getInstance().sharedPreferences.getLong("admanager_ad_last_show_time", 0L) >= AppPreferences.getInstance().sharedPreferences.getLong("admanager_ad_interval", 0L) && interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * The one banner view may still sit in another screen's container: it is taken off, so the
     * load listener of the screen that starts its ads now places it again.
     */
    public final void detachBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        // The flag is cleared here and in loadBanner whenever the view is taken off or replaced.
        PrefUtils.putBoolean(AppPreferences.getInstance().sharedPreferences, "admanager_banner_ad_initialized", false);
    }

    public final void clearInterstitial() {
        // Cleared first so the next loadInterstitial starts a new load instead of showing.
        interstitialLoaded = false;
        if (interstitialAd != null) {
            // The callback is dropped before the reference so the discarded ad keeps no callback.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    public final AdRequest buildAdRequest() {
        // Falls back to "MA" when no rating is stored.
        String maxAdContentRating = AppPreferences.getInstance().sharedPreferences.getString("max_ad_content_rating", "MA");
        AdRequest.Builder newAdRequestBuilder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", maxAdContentRating);

        // Keywords are off unless the preference is set; when on, all ten string resources are
        // added in order.
        if (AppPreferences.getInstance().sharedPreferences.getBoolean("admanager_ad_keywords_enable", false)) {
            Resources resources = appContext.getResources();
            String[] keywords = {resources.getString(R.string.keyword_01), resources.getString(R.string.keyword_02), resources.getString(R.string.keyword_03), resources.getString(R.string.keyword_04), resources.getString(R.string.keyword_05), resources.getString(R.string.keyword_06), resources.getString(R.string.keyword_07), resources.getString(R.string.keyword_08), resources.getString(R.string.keyword_09), resources.getString(R.string.keyword_10)};
            for (int i = 0; i < keywords.length; i++) {
                newAdRequestBuilder.addKeyword(keywords[i]);
            }
        }
        // The content rating travels with the request as the AdMob network extras.
        newAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return newAdRequestBuilder.build();
    }

    public final void loadBanner(String adUnitId, AdListener adListener) {
        bannerAdUnitId = adUnitId;
        // Auto refresh is switched on for every call, including when the existing view is reused.
        AppPreferences.getInstance().setAutoRefresh(true);
        // A new banner view is only created when none exists or the ad unit changed
        if (bannerView == null || !Objects.equals(bannerView.getAdUnitId(), adUnitId)) {
            PrefUtils.putBoolean(AppPreferences.getInstance().sharedPreferences, "admanager_banner_ad_initialized", false);
            LinearLayout parent = null;
            // The old view is removed from the remembered container before it is destroyed, so no
            // destroyed view stays in a layout.
            if (this.bannerContainerRef != null) {
                parent = this.bannerContainerRef.get();
            }
            if (parent != null) {
                parent.removeView(this.bannerView);
            }
            if (this.bannerView != null) {
                this.bannerView.destroy();
                this.bannerView = null;
            }
            bannerView = new AdView(appContext);
            AdSize adSize;

            // Pick the banner size from the container width in dp
            if (this.bannerContainerRef != null && this.bannerContainerRef.get() != null) {
                LinearLayout content = bannerContainerRef.get();
                if (content == null) {
                    AppPreferences.getInstance().saveInt(50, "bannerAdHeight");
                    adSize = AdSize.BANNER;
                } else {
                    float scale = appContext.getResources().getDisplayMetrics().density;
                    // A width of 0 means the container has not been laid out yet, so
                    // ScreenUtils.getScreenSize is used instead.
                    float adWidthPixels = content.getWidth();
                    if (adWidthPixels <= 0) {
                        adWidthPixels = ScreenUtils.getScreenSize(appContext, true);
                    }
                    // Pixels are turned into dp, e.g. 1080 px at density 2.75 gives 392 dp, which
                    // picks LARGE_BANNER and height 100 on either screen class; on a large screen
                    // 800 dp picks LEADERBOARD with height 90. Each branch stores the chosen
                    // size's height in dp as bannerAdHeight.
                    int adWidth = (int) (adWidthPixels / scale);
                    if (ScreenUtils.isLargeScreen(appContext)) {
                        if (adWidth >= 728) {
                            AppPreferences.getInstance().saveInt(90, "bannerAdHeight");
                            adSize = AdSize.LEADERBOARD;
                        } else if (adWidth >= 468) {
                            AppPreferences.getInstance().saveInt(60, "bannerAdHeight");
                            adSize = AdSize.FULL_BANNER;
                        } else if (adWidth >= 320) {
                            AppPreferences.getInstance().saveInt(100, "bannerAdHeight");
                            adSize = AdSize.LARGE_BANNER;
                        } else {
                            AppPreferences.getInstance().saveInt(50, "bannerAdHeight");
                            adSize = AdSize.BANNER;
                        }
                    } else if (adWidth >= 320) {
                        AppPreferences.getInstance().saveInt(100, "bannerAdHeight");
                        adSize = AdSize.LARGE_BANNER;
                    } else {
                        AppPreferences.getInstance().saveInt(50, "bannerAdHeight");
                        adSize = AdSize.BANNER;
                    }
                }

            } else {
                AppPreferences.getInstance().saveInt(50, "bannerAdHeight");
                adSize = AdSize.BANNER;
            }

            // Size and unit id are set only on a freshly created view.
            bannerView.setAdSize(adSize);
            bannerView.setAdUnitId(adUnitId);
        }

        if (bannerView != null) {
            // The listener is attached after loadAd, on every call, replacing any earlier one.
            bannerView.loadAd(this.buildAdRequest());
            bannerView.setAdListener(adListener);
        }
    }

    public final void loadInterstitial(Activity activity, String adUnitId, InterstitialAdLoadCallback callback) {
        // While a load is still running the flag is still false, so another call starts another
        // load.
        if (!interstitialLoaded) {
            AdRequest adRequest = buildAdRequest();
            InterstitialLoadForwarder forwarder = new InterstitialLoadForwarder(this, callback);
            InterstitialAd.load(appContext, adUnitId, adRequest, forwarder);
            interstitialAdUnitId = adUnitId;
            return;
        }
        // Once an ad is loaded, this call shows it, subject to the interval check.
        showInterstitial(activity);
    }

    public final void loadRewarded(String adUnitId, RewardedAdLoadCallback callback) {
        rewardedAdUnitId = adUnitId;
        // The rewarded-done flag is reset to false before every load.
        AppPreferences.getInstance().sharedPreferences.edit().putBoolean("admanager_is_rewarded_done", false).apply();
        AdRequest adRequest = buildAdRequest();
        RewardedLoadForwarder forwarder = new RewardedLoadForwarder(this, callback);
        RewardedAd.load(appContext, adUnitId, adRequest, forwarder);
    }
}
