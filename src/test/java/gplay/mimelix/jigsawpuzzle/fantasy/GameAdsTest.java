/*
 * Checks where the game puts ads and when it loads them. It covers the dashboard's banner view
 * moving into the game and back, and the hint interstitial after a set number of hints. It also
 * covers the rewarded double-coin payout and the retry chain from each ad unit to its backup.
 * MobileAds here records every requested unit id in requestedAdUnitIds and takes static flags that
 * make loads fail or rewards go unearned. Each test advances the clock with TestSupport.idle and
 * then counts requests per unit. Consent is the key_can_show_ads preference, set true before each
 * test. Games are driven with GameTest's helpers under its DragStart shadow.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.puzzle.ui.DifficultyFragment;
import game.GameState;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import store.DefaultPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameTest.DragStart.class)
public class GameAdsTest {

    /**
     * The MAIN_PUZZLES preferences, which hold the consent flag, the hint interval and
     * admanager_ad_last_show_time, the value the tests read to see whether an interstitial was
     * shown.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = TestSupport.reset().getSharedPreferences("MAIN_PUZZLES", 0);
        prefs.edit().putBoolean("key_can_show_ads", true).commit();
    }

    /** Hints between hint interstitials, as Remote Config sets it. */
    private void hintInterval(long hints) {
        // The interval is set both as the Remote Config default and as the stored preference, so
        // the game sees the same value whichever of the two it reads.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("admanager_ad_interval_hint", hints));
        prefs.edit().putLong("admanager_ad_interval_hint", hints).commit();
    }

    private static JigsawGameActivity start() {
        // A fresh 15-piece game at difficulty 2 with no saved positions and a zero clock, returned
        // after its countdown.
        return GameTest.startGame(GameTest.gameIntent(GameTest.PUZZLE, 2, null, 0));
    }

    /** The requests made for the given unit. */
    private static int requests(String unit) {
        // Counts occurrences, because each retry records the unit id again.
        return Collections.frequency(MobileAds.requestedAdUnitIds, unit);
    }

    private static void hint(JigsawGameActivity a) {
        GameTest.tap(a.findViewById(R.id.hint_button));
    }

    @Test
    public void adsStartWithConsentAndTheDashboardBannerMovesToTheGame() {
        DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        DifficultyFragment f = DifficultyTest.openDifficulty(d);
        // Taken before the game starts, so that later checks can match it by identity.
        AdView banner = (AdView) d.adContainer.getChildAt(0);
        f.getView().findViewById(R.id.start_game_button_container).performClick();
        TestSupport.idle(600);
        JigsawGameActivity a = GameTest.startGame(shadowOf(d).getNextStartedActivity());
        // The game uses the application's ad manager rather than a new one.
        assertSame(((AppController) a.getApplication()).adManager, a.adManager);
        assertEquals(a.getString(R.string.admob_banner_home), JigsawGameActivity.bannerAdUnit);
        assertEquals(a.getString(R.string.admob_backup_rewarded), JigsawGameActivity.FALLBACK_REWARDED_ID);
        assertSame(banner, a.adLayout.getChildAt(0));
        assertSame(banner, a.bannerAd);
        // A view has a single parent, so moving the banner empties the dashboard's container.
        assertEquals(0, d.adContainer.getChildCount());
        // The board fits beside the banner.
        assertTrue(a.boardCardView.getTop() >= 0);
        // The board card lies fully within the master layout.
        assertTrue(a.boardCardView.getBottom() <= a.masterLayout.getHeight());
        // A dashboard opened after the game takes the banner back.
        DashboardActivity next = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TestSupport.idle(1000);
        assertSame(banner, next.adContainer.getChildAt(0));

        // Without consent the game runs without ads.
        prefs.edit().putBoolean("key_can_show_ads", false).commit();
        MobileAds.requestedAdUnitIds.clear();
        JigsawGameActivity off = start();
        assertTrue(off.adsRemoved);
        assertNull(off.adManager);
        assertEquals(0, off.adLayout.getChildCount());
        assertTrue(MobileAds.requestedAdUnitIds.isEmpty());
        // With no banner, the board gets the space the banner took and grows taller than in the
        // first game.
        assertTrue(off.boardCardView.getHeight() > a.boardCardView.getHeight());
    }

    @Test
    public void everyThresholdHintsLoadsAndShowsTheHintInterstitial() {
        hintInterval(2);
        JigsawGameActivity a = start();
        String unit = JigsawGameActivity.HINT_INTERSTITIAL_ID;
        // Two hints shown and hidden again, then the third.
        for (int tap = 0; tap < 4; tap++) {
            hint(a);
        }
        // Each tap toggles the picture, so four taps show it twice. With interval 2, nothing is
        // requested yet.
        assertEquals(0, requests(unit));
        // The fifth tap shows the picture a third time, which passes the interval, and the hint
        // unit is asked for exactly once.
        hint(a);
        assertEquals(1, requests(unit));
        TestSupport.idle(500);
        // Once shown, the ad is dropped, the show time is stored and the hint count starts again
        // from zero.
        assertTrue(prefs.getLong("admanager_ad_last_show_time", 0) > 0);
        assertNull(a.adManager.interstitialAd);
        assertEquals(0, a.hintCount);
    }

    @Test
    public void failedHintInterstitialRetriesThenTheFallbackWhichTheResultScreenShows() {
        // Interval 0 makes the very first hint ask for an interstitial.
        hintInterval(0);
        JigsawGameActivity a = GameTest.almostSolved(GameTest.PUZZLE, 0);
        MobileAds.loadsFail = true;
        // The game is one piece from done, so this hint can later be toggled off and the puzzle
        // completed.
        hint(a);
        TestSupport.idle(500);
        // Twice the hint unit again (max_interstitial_ad_attempts 1, counted from 0), then the
        // fallback unit, whose retries wait 2 s.
        assertEquals(3, requests(JigsawGameActivity.HINT_INTERSTITIAL_ID));
        assertEquals(1, requests(JigsawGameActivity.FALLBACK_INTERSTITIAL_ID));
        MobileAds.loadsFail = false;
        TestSupport.idle(2500);
        // With loads succeeding, the fallback's second request, 2 s after the first, is the one
        // that loads.
        assertEquals(2, requests(JigsawGameActivity.FALLBACK_INTERSTITIAL_ID));
        // The fallback ad is not a hint ad: it stays loaded until the result screen shows it.
        assertEquals(JigsawGameActivity.FALLBACK_INTERSTITIAL_ID, a.adManager.interstitialAd.getAdUnitId());
        // Nothing has been shown yet, so no show time is stored.
        assertEquals(0, prefs.getLong("admanager_ad_last_show_time", 0));
        hint(a); // the board again
        GameTest.complete(a);
        TestSupport.idle(500);
        assertTrue(prefs.getLong("admanager_ad_last_show_time", 0) > 0);
        // The result screen showed the fallback ad, so the show time is set and the ad is
        // released.
        assertNull(a.adManager.interstitialAd);
    }

    @Test
    public void doubleRewardAddsTheRewardAgainOnlyWhenEarned() {
        DefaultPreferences.getInstance().preferences.edit().putInt("points", 100).commit();
        JigsawGameActivity a = GameTest.almostSolved(GameTest.PUZZLE, 0);
        GameTest.complete(a);
        // Completing pays the game's reward of 50 on top of 100.
        assertEquals(150, GameState.INSTANCE.points);
        GameTest.tap(a.findViewById(R.id.double_reward_button));
        TestSupport.idle(3000);
        assertEquals(1, requests(JigsawGameActivity.REWARDED_ID));
        // An earned reward pays the 50 again, 150 to 200. The new total is stored in preferences
        // and shown in the coin text.
        assertEquals(200, GameState.INSTANCE.points);
        assertEquals(200, DefaultPreferences.getInstance().preferences.getInt("points", 0));
        assertEquals(a.getString(R.string.total_coins_text) + ": 200", a.freeCoinText.getText().toString());

        // The ad is closed without a reward: points rise only by the completion's 50, from 200 to
        // 250, and a dialog says the ad was closed.
        MobileAds.rewardEarned = false;
        JigsawGameActivity closed = GameTest.almostSolved(GameTest.PUZZLE, 0);
        GameTest.complete(closed);
        GameTest.tap(closed.findViewById(R.id.double_reward_button));
        TestSupport.idle(1000);
        assertEquals(250, GameState.INSTANCE.points);
        assertEquals(a.getString(R.string.dialog_free_coins_closed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_content)).getText().toString());
    }

    @Test
    public void failedBannerAndRewardedRetryThenTheirBackupUnits() {
        MobileAds.loadsFail = true;
        JigsawGameActivity banner = start();
        TestSupport.idle(3000);
        // The banner unit three times (max_banner_ad_attempts 1, counted from 0), then the backup
        // twice, 2 s apart.
        assertEquals(3, requests(JigsawGameActivity.bannerAdUnit));
        assertEquals(2, requests(JigsawGameActivity.backupBannerAdUnit));
        // No banner ever loaded, so the layout stays empty.
        assertEquals(0, banner.adLayout.getChildCount());
        // The reload after ad_reload_interval_seconds (90) serves the backup, and the banner unit
        // is asked for again one interval later.
        MobileAds.loadsFail = false;
        TestSupport.idle(90_000);
        assertEquals(3, requests(JigsawGameActivity.backupBannerAdUnit));
        assertEquals(1, banner.adLayout.getChildCount());
        TestSupport.idle(90_000);
        assertEquals(4, requests(JigsawGameActivity.bannerAdUnit));
        MobileAds.loadsFail = true;

        JigsawGameActivity a = GameTest.almostSolved(GameTest.PUZZLE, 0);
        GameTest.complete(a);
        GameTest.tap(a.findViewById(R.id.double_reward_button));
        TestSupport.idle(6000);
        // Three tries at the rewarded unit, then three at its fallback. After that the player is
        // told there is no ad.
        assertEquals(3, requests(JigsawGameActivity.REWARDED_ID));
        assertEquals(3, requests(JigsawGameActivity.FALLBACK_REWARDED_ID));
        assertEquals(a.getString(R.string.dialog_free_coins_no_ad),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_content)).getText().toString());
    }
}
