/*
 * Checks what the application sets up at launch under Robolectric: the shared MAIN_PUZZLES
 * preferences held by AppPreferences, the stored app version and the checkRemove flag, the
 * DefaultPreferences store, and the ad manager. It also checks the Remote Config step, whose
 * values end up in the same preferences.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdManager;
import core.AppPreferences;
import store.DefaultPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void launchSetsPreferencesAndStartsRemoteConfigAndAds() {
        // Robolectric has already created the application, so its launch work is done before the
        // first assertion.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        SharedPreferences main = app.getSharedPreferences("MAIN_PUZZLES", 0);
        // assertSame proves that AppPreferences holds the very MAIN_PUZZLES instance, so writes
        // through either one are seen by both.
        assertSame(main, AppPreferences.getInstance().sharedPreferences);
        assertEquals("1.0", main.getString("current_app_version", null));
        // With a default of true this check only passes if the key was written as false.
        assertFalse(main.getBoolean("checkRemove", true));
        assertNotNull(DefaultPreferences.getInstance().preferences);
        assertSame(AdManager.instance, app.adManager);
        assertNotNull(app.adManager);

        // The fetch's listener copies Remote Config values into the preferences.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("admanager_ad_interval_clicks", 7L);
        defaults.put("privacy_policy_url", "http://policy.example/terms");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        // Idling the main looper lets the completion callbacks run, so the copy has landed before
        // the reads below.
        shadowOf(Looper.getMainLooper()).idle();
        // The default 7 must come through as a long; reading 0 would mean the value never arrived.
        assertEquals(7L, main.getLong("admanager_ad_interval_clicks", 0L));
        assertEquals("http://policy.example/terms", main.getString("privacy_policy_url", ""));
    }
}
