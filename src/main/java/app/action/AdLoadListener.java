/*
 * Handles banner load results for two screens, chosen by kind: 0 drives the dashboard and every
 * other value drives the jigsaw game. A failure walks a retry ladder: immediate retries of the
 * primary unit up to the attempt limit, then a task posted on mainHandler, one delayed retry of
 * the backup unit, one reload after the stored interval, and finally a counter reset. A success
 * attaches or fades in the banner, and a backup success schedules a return to the primary unit.
 * The attempt counters and scheduled flags live on the activity, so they carry over from one
 * callback to the next.
 */
package app.action;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import app.ads.ViewAnimations;
import core.AppPreferences;
import app.jigsaw.ui.BannerLoadRunnable;
import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class AdLoadListener extends AdListener
{

    /**
     * Cast to DashboardActivity or JigsawGameActivity according to kind, so the two must match or
     * the cast throws ClassCastException.
     */
    public final AdHost target;

    /**
     * 0 selects the dashboard branches; any other value selects the jigsaw game branches.
     */
    public final int kind;

    public AdLoadListener(final AdHost target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError)
    {
        // Both branches read the unit that just failed from adManager.bannerAdUnitId, then pick
        // the next step from the attempt counters and flags on the activity.
        switch (kind)
        {
            default:
                super.onAdFailedToLoad(adError);

                JigsawGameActivity game = (JigsawGameActivity) target;

                String unitId = game.adManager.bannerAdUnitId;

                // A null unit id is replaced so that the equals calls below cannot throw
                // NullPointerException.
                if (unitId == null)
                {
                    unitId = "";
                }

                if (unitId.equals(JigsawGameActivity.bannerAdUnit))
                {
                    // Retries the same unit at once with this listener. If the counter starts at 0
                    // and the limit is 2, counts 0, 1 and 2 each retry, so three retries happen
                    // before the else branch is reached.
                    if (game.bannerAttemptCount <= JigsawGameActivity.maxBannerAdAttempts)
                    {
                        ++game.bannerAttemptCount;

                        game.adManager.loadBanner(JigsawGameActivity.bannerAdUnit, this);
                    }
                    else
                    {
                        // The 2000 ms delayed task is posted only while primaryReloadScheduled is
                        // false, so further failures past the limit don't queue duplicates.
                        if (!game.primaryReloadScheduled)
                        {
                            game.primaryReloadScheduled = true;

                            game.mainHandler.postDelayed(new BannerLoadRunnable(this, 1), 2000);
                        }
                    }
                }
                else if (unitId.equals(JigsawGameActivity.backupBannerAdUnit))
                {
                    // On the first backup failure the counter goes from 0 to 1 and a retry task
                    // runs after 2000 ms; later failures take the else branch.
                    if (game.backupAttemptCount <= 0)
                    {
                        game.backupAttemptCount += 1;

                        game.mainHandler.postDelayed(new BannerLoadRunnable(this, 2), 2000);
                    }
                    else
                    {
                        // The next failure schedules a reload after the stored interval, 90
                        // seconds by default, which is 90 * 1000 = 90000 ms. The break leaves the
                        // switch, so the reset below is skipped on this call.
                        if (!game.backupReloadScheduled)
                        {
                            game.backupReloadScheduled = true;

                            long reloadInterval = game.preferences.sharedPreferences
                                    .getLong("ad_reload_interval_seconds", 90);

                            game.mainHandler.postDelayed(new BannerLoadRunnable(this, 3), reloadInterval * 1000);

                            break;
                        }

                        // Once the interval reload has also been scheduled, a further failure
                        // zeroes both counters and removes every pending callback and message from
                        // mainHandler, which ends the current ladder.
                        game.backupAttemptCount = 0;
                        game.bannerAttemptCount = 0;

                        game.mainHandler.removeCallbacksAndMessages(null);
                    }
                }
                break;

            case 0:
                super.onAdFailedToLoad(adError);

                DashboardActivity dashboard = (DashboardActivity) target;

                String loadUnitId = dashboard.adManager.bannerAdUnitId;

                if (loadUnitId == null)
                {
                    loadUnitId = "";
                }

                // Follows the same ladder as the game branch, but the delayed work is AdReloadTask
                // actions 0, 1 and 2, and each of those requests the backup unit.
                if (loadUnitId.equals(DashboardActivity.bannerAdUnitHome))
                {
                    if (dashboard.bannerAttemptCount <= DashboardActivity.maxBannerAdAttempts)
                    {
                        ++dashboard.bannerAttemptCount;

                        dashboard.adManager.loadBanner(DashboardActivity.bannerAdUnitHome, this);
                    }
                    else
                    {
                        if (!dashboard.primaryReloadScheduled)
                        {
                            dashboard.primaryReloadScheduled = true;

                            dashboard.mainHandler.postDelayed(new AdReloadTask(this, 0), 2000);
                        }
                    }
                }
                else if (loadUnitId.equals(DashboardActivity.backupBannerAdUnit))
                {
                    // The dashboard keeps its backup retry count in interstitialAttemptCount.
                    if (dashboard.interstitialAttemptCount <= 0)
                    {
                        ++dashboard.interstitialAttemptCount;

                        dashboard.mainHandler.postDelayed(new AdReloadTask(this, 1), 2000);
                    }
                    else
                    {
                        if (!dashboard.backupReloadScheduled)
                        {
                            dashboard.backupReloadScheduled = true;

                            // The interval is read through AppPreferences.getInstance() rather
                            // than through a preferences field on the activity.
                            long interval = AppPreferences.getInstance().sharedPreferences
                                    .getLong("ad_reload_interval_seconds", 90);

                            dashboard.mainHandler.postDelayed(new AdReloadTask(this, 2), interval * 1000);
                        }
                        else
                        {
                            // After both delayed steps have been scheduled, any further backup
                            // failure calls resetCounters.
                            dashboard.resetCounters();
                        }
                    }
                }
        }
    }

    @Override
    public void onAdLoaded()
    {
        // Both branches take the loaded view from adManager.bannerView, show it, and then act on
        // which unit it came from.
        switch (kind)
        {
            default:
                super.onAdLoaded();

                JigsawGameActivity game = (JigsawGameActivity) target;

                game.bannerAd = game.adManager.bannerView;

                // Runs only while the stored flag is false. It adds the banner with stroke-sized
                // padding and slides the layout in. The flag is saved first, so later loads take
                // the fade-in branch.
                if (!game.preferences.sharedPreferences.getBoolean("admanager_banner_ad_initialized", false))
                {
                    game.preferences.sharedPreferences.edit().putBoolean("admanager_banner_ad_initialized", true).apply();

                    final int strokeHeight = game.getResources()
                            .getDimensionPixelSize(R.dimen.stroke_normal);
                    final int strokeSmall = game.getResources()
                            .getDimensionPixelSize(R.dimen.stroke_small);

                    game.bannerAd.setPadding(strokeSmall, strokeHeight, strokeSmall, strokeHeight);
                    game.adLayout.addView(game.bannerAd);

                    // A weak reference lets adManager reach the container without keeping the
                    // layout alive.
                    game.adManager.bannerContainerRef = new WeakReference<>(game.adLayout);
                    ViewAnimations.slideUpIn(800, game.adLayout);
                }
                else
                {
                    ViewAnimations.fadeInAndNotify(800, game.bannerAd);
                }

                // Objects.equals also handles a null ad unit id from the view.
                final boolean equalToId = Objects.equals(game.bannerAd.getAdUnitId(), JigsawGameActivity.bannerAdUnit);

                if (equalToId)
                {
                    boolean autoRefresh = game.preferences.sharedPreferences
                            .getBoolean("admanager_is_auto_refresh", false);

                    // A primary-unit load with auto-refresh set clears that flag and
                    // needsBannerReload, zeroes both counters and cancels the pending work on
                    // mainHandler, so no queued retry runs afterwards.
                    if (autoRefresh)
                    {
                        game.preferences.setAutoRefresh(false);

                        game.needsBannerReload = false;
                        game.backupAttemptCount = 0;
                        game.bannerAttemptCount = 0;

                        game.mainHandler.removeCallbacksAndMessages(null);
                    }
                }
                else if (Objects.equals(game.bannerAd.getAdUnitId(), JigsawGameActivity.backupBannerAdUnit))
                {
                    // The first backup success posts BannerLoadRunnable action 0 after the stored
                    // interval, 90000 ms by default. backupRefreshScheduled stops later backup
                    // successes from posting it again.
                    if (!game.backupRefreshScheduled)
                    {
                        game.backupRefreshScheduled = true;

                        long loadInterval = game.preferences.sharedPreferences
                                .getLong("ad_reload_interval_seconds", 90);

                        game.backupAttemptCount = 0;
                        game.bannerAttemptCount = 0;

                        // Pending work is dropped before the banner unit's reload is posted, so
                        // the reload stays queued.
                        game.mainHandler.removeCallbacksAndMessages(null);

                        game.mainHandler.postDelayed(new BannerLoadRunnable(this, 0), loadInterval * 1000);
                    }
                    else
                    {
                        boolean autoRefresh = game.preferences.sharedPreferences
                                .getBoolean("admanager_is_auto_refresh", false);

                        // Later backup loads with auto-refresh set raise needsBannerReload and clear
                        // auto-refresh.
                        if (autoRefresh)
                        {
                            game.needsBannerReload = true;

                            game.preferences.setAutoRefresh(false);
                        }
                    }
                }
                break;

            case 0:
                super.onAdLoaded();

                DashboardActivity dashboard = (DashboardActivity) target;

                // Mirrors the game branch, but reads preferences through
                // AppPreferences.getInstance() and sets the banner visible explicitly.
                dashboard.bannerAdView = dashboard.adManager.bannerView;

                if (!AppPreferences.getInstance().sharedPreferences
                        .getBoolean("admanager_banner_ad_initialized", false))
                {
                    AppPreferences.getInstance().sharedPreferences.edit()
                            .putBoolean("admanager_banner_ad_initialized", true).apply();

                    final int strokeNormal = dashboard.getResources()
                            .getDimensionPixelSize(R.dimen.stroke_normal);
                    final int strokeSmall = dashboard.getResources()
                            .getDimensionPixelSize(R.dimen.stroke_small);

                    dashboard.bannerAdView.setPadding(strokeSmall, strokeNormal, strokeSmall, strokeNormal);
                    dashboard.adContainer.addView(dashboard.bannerAdView);

                    dashboard.bannerAdView.setVisibility(View.VISIBLE);

                    ViewAnimations.slideInFromTop(800, dashboard.adContainer);

                    // The height is known once the banner is laid out, just before it is drawn.
                    final View banner = dashboard.bannerAdView;
                    OneShotPreDrawListener.add(banner, () ->
                            AppPreferences.getInstance().saveInt(banner.getHeight(), "bannerHeight"));
                }
                else
                {
                    ViewAnimations.fadeInAndNotify(800, dashboard.bannerAdView);
                }

                final boolean equalToHome = Objects.equals(dashboard.bannerAdView
                        .getAdUnitId(), DashboardActivity.bannerAdUnitHome);

                // Mirrors the game branch's primary-unit handling, except that the counters are
                // reset through resetCounters.
                if (equalToHome)
                {
                    boolean autoRefresh = AppPreferences.getInstance().sharedPreferences
                            .getBoolean("admanager_is_auto_refresh", false);

                    if (autoRefresh)
                    {
                        AppPreferences.getInstance().setAutoRefresh(false);

                        dashboard.needsBannerReload = false;

                        dashboard.resetCounters();
                    }
                }
                else if (Objects.equals(dashboard.bannerAdView.getAdUnitId(), DashboardActivity.backupBannerAdUnit))
                {
                    // backupRefreshScheduled lets only the first backup success post the return to
                    // the home unit.
                    if (!dashboard.backupRefreshScheduled)
                    {
                        dashboard.backupRefreshScheduled = true;

                        long interval = AppPreferences.getInstance().sharedPreferences
                                .getLong("ad_reload_interval_seconds", 90);

                        // Action 3 falls to AdReloadTask's default, so the home unit is requested
                        // after the interval. It is posted after resetCounters, which empties
                        // mainHandler.
                        dashboard.resetCounters();
                        dashboard.mainHandler.postDelayed(new AdReloadTask(this, 3), interval * 1000);
                    }
                    else
                    {
                        boolean autoRefresh = AppPreferences.getInstance().sharedPreferences
                                .getBoolean("admanager_is_auto_refresh", false);

                        if (autoRefresh)
                        {
                            dashboard.needsBannerReload = true;

                            AppPreferences.getInstance().setAutoRefresh(false);
                        }
                    }
                }
        }
    }
}
