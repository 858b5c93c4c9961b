/*
 * Tests the welcome screen's three paths. On a first launch the dialog shows, the policy link
 * opens a browser, and agreeing records consent and opens the dashboard. A later launch goes
 * straight to the dashboard. Declined required consent keeps the user on the screen. Every test
 * begins from `TestSupport.reset()` and checks the `MAIN_PUZZLES` preferences that the activity
 * writes.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Fetched again in every `setUp`, from the Application that `reset()` returns.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = TestSupport.reset().getSharedPreferences("MAIN_PUZZLES", 0);
    }

    /** Starts the welcome screen and waits for the splash animation and the welcome dialog. */
    private Dialog showWelcomeDialog(WelcomeActivity activity) {
        // Polls with up to 20 s of virtual time until the latest dialog exists and is showing.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchShowsWelcomeAndAgreeOpensDashboard() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = showWelcomeDialog(activity);
        // The splash logo animated back to full size; its view goes 600 ms after the animation.
        TestSupport.idle(200);
        // The 0.01 tolerance allows for floating-point error at the end of the scale animation.
        assertEquals(1f, activity.splashViewProvider.host.getIconView().getScaleX(), 0.01f);
        assertNull(activity.splashViewProvider.host.getSplashScreenView().getParent());
        assertTrue(activity.hasNetwork);
        assertEquals(activity.getString(R.string.welcome_sub_message),
                ((TextView) dialog.findViewById(R.id.tv_content2)).getText().toString());

        // The policy link opens the policy URL from the preferences in a browser.
        dialog.findViewById(R.id.tv_link_text).performClick();
        // Consuming the browser intent here leaves the dashboard intent at the head of the queue
        // for `startNext` later.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected URI is parsed from the same stored preference, falling back to an empty
        // string.
        assertEquals(Uri.parse(prefs.getString("privacy_policy_url", "")), browser.getData());

        dialog.findViewById(R.id.tv_center).performClick();
        // Agreeing completes asynchronously, so the test waits until ads are allowed before
        // checking the other flags.
        TestSupport.idleUntil(() -> prefs.getBoolean("key_can_show_ads", false));
        assertFalse(prefs.getBoolean("is_first_time_launch", true));
        TestSupport.startNext(activity, DashboardActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToDashboard() {
        // Committed synchronously so the activity built next reads it as a returning launch.
        prefs.edit().putBoolean("is_first_time_launch", false).commit();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // On a returning launch the activity finishes itself without ever creating its welcome
        // dialog.
        TestSupport.idleUntil(activity::isFinishing);
        assertNull(activity.welcomeDialog);
        TestSupport.startNext(activity, DashboardActivity.class);
    }

    @Test
    public void requiredConsentDeclinedStaysWithoutAds() {
        // Static settings read when consent is requested; `reset()` clears them before the next
        // test.
        ConsentInformation.configuredStatus = ConsentInformation.ConsentStatus.REQUIRED;
        ConsentInformation.decline = true;
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        showWelcomeDialog(activity).findViewById(R.id.tv_center).performClick();
        // Waits for the key to exist rather than for a value, since the expected value is false.
        TestSupport.idleUntil(() -> prefs.contains("key_can_show_ads"));
        // A further 2 s of virtual time gives any delayed navigation a chance to happen before the
        // checks.
        TestSupport.idle(2000);
        assertFalse(prefs.getBoolean("key_can_show_ads", true));
        assertFalse(activity.isFinishing());
        // An empty queue shows that no activity, including the dashboard, was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
