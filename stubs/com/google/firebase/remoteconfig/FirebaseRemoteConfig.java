// Stand-in for Firebase Remote Config: no server; a fetch succeeds and activates nothing new, so it
// answers its defaults: the app's own fallbacks below and whatever setDefaultsAsync sets.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, Object> values = new HashMap<>();

    /** Booleans left out answer false: updates, news, puzzle downloads, keywords, for-kids. */
    FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
        values.put("admanager_ad_interval_clicks", 3L);
        values.put("admanager_ad_interval_hint", 1L);
        values.put("ad_reload_interval_seconds", 90L);
        values.put("admanager_rewarded_ad_interval", 45000L);
        values.put("admanager_ad_rating", "MA");
        for (String key : new String[] {"max_banner_ad_attempts", "max_interstitial_ad_attempts", "max_rewarded_ad_attempts",
                "max_reload_banner_ad_attempts", "max_load_interstitial_ad_attempts", "max_load_rewarded_ad_attempts"}) {
            values.put(key, 1L);
        }
        values.put("market_dev_id", "YOUR_DEVELOPER_ID");
        values.put("update_dialog_title", "New Update Available");
        values.put("privacy_policy_url", "http://policy.example/privacy");
        // The latest version is the installed one: no update.
        Context context = app.context;
        values.put("update_package_name", context.getPackageName());
        try {
            values.put("update_latest_app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
            // unreachable for the running package
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * The settings are ignored here, while Firebase applies their minimum fetch interval to later
     * fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * These defaults are merged into the map here, overwriting equal keys and keeping all others,
     * while Firebase replaces its whole set of defaults on each call.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Only "true", in any letter case, gives true here, while Firebase also reads values such as
     * "1" or "yes" as true.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
