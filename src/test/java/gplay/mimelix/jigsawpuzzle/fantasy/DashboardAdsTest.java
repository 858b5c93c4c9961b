/*
 * Drives DashboardActivity under Robolectric to check how ads are requested and shown. Every
 * request's ad unit id is recorded in MobileAds.requestedAdUnitIds in order, and the loadsFail and
 * rewardEarned switches make loads fail or make a rewarded ad end without a reward. Each test
 * compares the recorded sequence with the expected retry and backup order. The helpers start, tap,
 * item and dialog come from DashboardTest, and TestSupport.idle lets the given milliseconds of
 * posted work run, which drives the retry and reload delays.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static gplay.mimelix.jigsawpuzzle.fantasy.DashboardTest.dialog;
import static gplay.mimelix.jigsawpuzzle.fantasy.DashboardTest.item;
import static gplay.mimelix.jigsawpuzzle.fantasy.DashboardTest.start;
import static gplay.mimelix.jigsawpuzzle.fantasy.DashboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import game.GameState;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

/** The dashboard's ads: banner, interstitials, rewarded coins, and the gift's server time. */
@RunWith(RobolectricTestRunner.class)
public class DashboardAdsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Each test starts from the application that TestSupport.reset gives, with ads allowed by
        // consent; the banner test turns consent off for its first start.
        prefs = TestSupport.reset().getSharedPreferences("MAIN_PUZZLES", 0);
        prefs.edit().putBoolean("key_can_show_ads", true).commit();
    }

    /** The values of the given admob_* strings, in order. */
    private static List<String> units(DashboardActivity activity, int... ids) {
        // Mapping ids to strings lets the expected lists be written as resource ids while
        // comparing against the recorded unit strings.
        List<String> units = new ArrayList<>();
        for (int id : ids) {
            units.add(activity.getString(id));
        }
        return units;
    }

    @Test
    public void bannerLoadsIntoTheAdViewOnceConsentAllowsAds() {
        prefs.edit().putBoolean("key_can_show_ads", false).commit();
        start();
        // With consent off, no unit is requested at all, not even the banner.
        assertTrue(MobileAds.requestedAdUnitIds.isEmpty());
        prefs.edit().putBoolean("key_can_show_ads", true).commit();
        DashboardActivity activity = start();
        assertEquals(units(activity, R.string.admob_banner_home), MobileAds.requestedAdUnitIds);
        // The container holds exactly the banner view, visible and carrying the home banner unit.
        assertEquals(1, activity.adContainer.getChildCount());
        assertEquals(activity.bannerAdView, activity.adContainer.getChildAt(0));
        assertEquals(activity.getString(R.string.admob_banner_home), activity.bannerAdView.getAdUnitId());
        assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
        // Its height is stored once it is laid out.
        assertEquals(activity.bannerAdView.getHeight(), prefs.getInt("bannerHeight", 0));
        // This positive check stops both sides of the stored-height comparison from being zero.
        assertTrue(activity.bannerAdView.getHeight() > 0);
    }

    @Test
    public void failedBannerRetriesThenTriesTheBackupThenSchedulesOneReload() {
        MobileAds.loadsFail = true;
        DashboardActivity activity = start();
        int home = R.string.admob_banner_home;
        int backup = R.string.admob_backup_banner;
        // max_banner_ad_attempts is 1: the first load and two retries, then the backup twice,
        // 2 s apart, then one reload after ad_reload_interval_seconds (90), and no more.
        TestSupport.idle(10_000);
        // Five requests fall in the first 10 s: home three times, then the backup twice.
        assertEquals(units(activity, home, home, home, backup, backup), MobileAds.requestedAdUnitIds);
        TestSupport.idle(90_000);
        // The single reload after 90 s asks for the backup unit again.
        assertEquals(units(activity, home, home, home, backup, backup, backup), MobileAds.requestedAdUnitIds);
        TestSupport.idle(100_000);
        // 100 s more brings no further request, and no failed banner is ever added to the
        // container.
        assertEquals(6, MobileAds.requestedAdUnitIds.size());
        assertEquals(0, activity.adContainer.getChildCount());
    }

    @Test
    public void servedBackupBannerAsksForTheHomeUnitAgainAfterTheInterval() {
        MobileAds.loadsFail = true;
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits until home has been tried three times and the backup once.
        TestSupport.idleUntil(() -> MobileAds.requestedAdUnitIds.size() == 4);
        // The backup's retry, 2 s later, serves.
        MobileAds.loadsFail = false;
        TestSupport.idle(2500);
        int home = R.string.admob_banner_home;
        int backup = R.string.admob_backup_banner;
        assertEquals(units(activity, home, home, home, backup, backup), MobileAds.requestedAdUnitIds);
        // The served backup is now the only child of the container.
        assertEquals(1, activity.adContainer.getChildCount());
        TestSupport.idle(90_000);
        // After the 90 s interval the home unit is asked for again, not the backup.
        assertEquals(units(activity, home, home, home, backup, backup, home), MobileAds.requestedAdUnitIds);
    }

    @Test
    public void exitInterstitialFailingEverywhereStillEndsInTheExitDialog() {
        // With an interval of 1, the single category tap below is enough for the pick after it to
        // show the home interstitial.
        prefs.edit().putLong("admanager_ad_interval_clicks", 1).commit();
        DashboardActivity activity = start();
        MobileAds.loadsFail = true;
        // Clearing the record after the start drops the banner request, so only the exit units are
        // compared.
        MobileAds.requestedAdUnitIds.clear();
        tap(activity.homeButton);
        ViewGroup rows = dialog().findViewById(R.id.layout_popup_window_content);
        // The menu's last row is exit; while the interstitial loads, the loading layout is shown.
        tap(rows.getChildAt(rows.getChildCount() - 1));
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        TestSupport.idle(5000);
        int exit = R.string.admob_interstitial_exit;
        int backup = R.string.admob_backup_interstitial;
        // Three exit attempts and three backup attempts fit in 5 s, after which the exit dialog
        // appears anyway and the loading layout is hidden.
        assertEquals(units(activity, exit, exit, exit, backup, backup, backup), MobileAds.requestedAdUnitIds);
        Dialog exitDialog = dialog();
        TextView title = exitDialog.findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.dialog_exit_title), title.getText().toString());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        // Closed, the exit dialog stays away when the next pick shows the home interstitial.
        tap(exitDialog.findViewById(R.id.close_btn));
        MobileAds.loadsFail = false;
        // A category tap, then a puzzle tap: this time the home interstitial shows, so its last
        // show time is stored, and the Difficulty fragment follows it.
        tap(item(activity, 0));
        tap(item(activity, 0));
        assertTrue(prefs.getLong("admanager_ad_last_show_time", 0) > 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Difficulty"));
        // The latest dialog is the closed exit dialog, and it is not shown again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeCoinsRewardCreditsCoinsAndStartsTheCooldown() {
        DashboardActivity activity = start();
        // Setting points directly on GameState gives a known start for the credit.
        GameState.INSTANCE.points = 100;
        ImageView icon = activity.findViewById(R.id.action_bar_free_coins_icon);
        assertNull(icon.getColorFilter());
        long before = System.currentTimeMillis();
        tap(icon);
        // After 1.5 s only the banner and the rewarded unit have been requested, and the reward
        // flag is set.
        TestSupport.idle(1500);
        assertEquals(units(activity, R.string.admob_banner_home, R.string.admob_rewarded_video), MobileAds.requestedAdUnitIds);
        assertTrue(prefs.getBoolean("admanager_is_rewarded_done", false));
        TestSupport.idle(5000);
        // The reward adds 60 coins, taking 100 to 160, and the action bar shows the new total.
        assertEquals(160, GameState.INSTANCE.points);
        assertEquals("160", ((TextView) activity.findViewById(R.id.action_bar_points_text)).getText().toString());
        long next = prefs.getLong("TIME_OPEN_COIN_REWARD", 0);
        // The next free coins are due 45 s after the tap; the bounds allow for the time the test
        // itself took.
        assertTrue(next >= before + 45_000 && next <= System.currentTimeMillis() + 45_000);
        // During the cooldown the icon is greyed and the countdown is shown.
        assertNotNull(icon.getColorFilter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_bar_free_coins_timer).getVisibility());
    }

    @Test
    public void rewardedAdClosedEarlyCreditsNothingAndSaysSorry() {
        // The rewarded ad plays but ends without a reward.
        MobileAds.rewardEarned = false;
        DashboardActivity activity = start();
        tap(activity.findViewById(R.id.action_bar_free_coins_icon));
        TestSupport.idle(1500);
        // The reward flag stays false, the sorry dialog shows, and even 5 s later no coin is
        // credited.
        assertFalse(prefs.getBoolean("admanager_is_rewarded_done", true));
        TextView content = dialog().findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.dialog_free_coins_sorry), content.getText().toString());
        TestSupport.idle(5000);
        assertEquals(0, GameState.INSTANCE.points);
    }

    @Test
    public void noRewardedAdAfterRetriesAndBackupGreysTheIconAndSaysSorry() {
        DashboardActivity activity = start();
        MobileAds.loadsFail = true;
        MobileAds.requestedAdUnitIds.clear();
        ImageView icon = activity.findViewById(R.id.action_bar_free_coins_icon);
        tap(icon);
        // 6 s covers three rewarded attempts and three backup attempts.
        TestSupport.idle(6000);
        int video = R.string.admob_rewarded_video;
        int backup = R.string.admob_backup_rewarded;
        assertEquals(units(activity, video, video, video, backup, backup, backup), MobileAds.requestedAdUnitIds);
        TextView content = dialog().findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.dialog_free_coins_no_ad), content.getText().toString());
        // With no ad, the icon is greyed and disabled so it cannot be tapped again, and the
        // loading layout is gone.
        assertNotNull(icon.getColorFilter());
        assertFalse(icon.isEnabled());
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void giftTimerFollowsTheTimeServerNamedInThePreferences() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The server says it is two hours later than this machine: the gift, due in one hour
            // by the local clock, is due now.
            server.enqueue(new MockResponse().setBody("{\"unixtime\":" + (System.currentTimeMillis() / 1000 + 7200) + "}"));
            server.start();
            // TIME_SERVER_URL makes the activity ask this server, and TIME_OPEN_GIFT, in
            // milliseconds, puts the gift one hour ahead by the local clock.
            prefs.edit().putString("TIME_SERVER_URL", server.url("/time").toString())
                    .putLong("TIME_OPEN_GIFT", System.currentTimeMillis() + 3_600_000L).commit();
            DashboardActivity activity = start();
            ImageView gift = activity.findViewById(R.id.action_bar_gift_icon);
            // Waits for the server reply to mark the gift available; the request path shows that
            // the stored URL was used as given.
            TestSupport.idleUntil(() -> activity.giftNotificationView.giftAvailable);
            assertEquals("/time", server.takeRequest().getPath());
            // An available gift is shown in colour and can be tapped.
            assertNull(gift.getColorFilter());
            assertTrue(gift.isEnabled());
        }
    }
}
