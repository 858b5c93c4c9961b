/*
 * Acts as the completion callback of a remote config fetch. When the task succeeds, it reads each
 * named value from the controller's remote config and writes it to the app's shared preferences,
 * mostly under the same key. Flags are stored as booleans, texts as strings, and intervals and
 * attempt limits as longs. A failed task writes nothing, so values stored earlier stay in place.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import gplay.mimelix.jigsawpuzzle.fantasy.AppController;

import core.AppPreferences;

import utils.PrefUtils;

/**
 * Copies the fetched remote config values into the app preferences.
 */
public final class RemoteConfigListener implements OnCompleteListener {
    /**
     * Supplies the remote config object, which is read again for each value, so it must be set
     * before the fetch completes.
     */
    public final AppController appController;

    public RemoteConfigListener(AppController appController) {
        this.appController = appController;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed or cancelled fetch skips every write below; nothing is logged or retried here.
        if (task.isSuccessful()) {
            // Fetch successful. Parameters updated.
            final AppPreferences prefs = AppPreferences.getInstance();

            // Booleans go through PrefUtils.putBoolean, strings through PrefUtils.putString and
            // longs through a direct editor; keep each key on one type, since reading a preference
            // with the wrong getter throws.
            PrefUtils.putBoolean(prefs.sharedPreferences, "admanager_ad_forkids",
                    appController.remoteConfig.getBoolean("admanager_ad_forkids"));

            // Each long gets its own edit and apply: the value reaches the in-memory preferences
            // at once, while the disk write happens in the background.
            prefs.sharedPreferences.edit().putLong("admanager_ad_interval", appController.remoteConfig.
                    getLong("admanager_ad_interval")).apply();

            prefs.sharedPreferences.edit().putLong("admanager_ad_interval_clicks", appController.remoteConfig.
                    getLong("admanager_ad_interval_clicks")).apply();

            prefs.sharedPreferences.edit().putLong("admanager_ad_interval_hint", appController.remoteConfig.
                    getLong("admanager_ad_interval_hint")).apply();

            // Stored as the raw long with no conversion or range check, so zero or negative values
            // pass through unchanged.
            prefs.sharedPreferences.edit().putLong("ad_reload_interval_seconds", appController.remoteConfig.
                    getLong("ad_reload_interval_seconds")).apply();

            prefs.sharedPreferences.edit().putLong("admanager_rewarded_ad_interval", appController.remoteConfig.
                    getLong("admanager_rewarded_ad_interval")).apply();

            PrefUtils.putBoolean(prefs.sharedPreferences, "admanager_ad_keywords_enable",
                    appController.remoteConfig.getBoolean("admanager_ad_keywords_enable"));

            // This is the only key renamed along the way: the remote value admanager_ad_rating is
            // stored as max_ad_content_rating, so readers must use the local name.
            PrefUtils.putString(prefs.sharedPreferences, "max_ad_content_rating",
                    appController.remoteConfig.getString("admanager_ad_rating"));

            PrefUtils.putString(prefs.sharedPreferences, "market_dev_id",
                    appController.remoteConfig.getString("market_dev_id"));

            // The six attempt limits that follow are copied as longs in the same way, with no
            // range check.
            prefs.sharedPreferences.edit().putLong("max_banner_ad_attempts", appController.remoteConfig.
                    getLong("max_banner_ad_attempts")).apply();

            prefs.sharedPreferences.edit().putLong("max_interstitial_ad_attempts", appController.remoteConfig.
                    getLong("max_interstitial_ad_attempts")).apply();

            prefs.sharedPreferences.edit().putLong("max_rewarded_ad_attempts", appController.remoteConfig.
                    getLong("max_rewarded_ad_attempts")).apply();

            prefs.sharedPreferences.edit().putLong("max_reload_banner_ad_attempts", appController.remoteConfig.
                    getLong("max_reload_banner_ad_attempts")).apply();

            prefs.sharedPreferences.edit().putLong("max_load_interstitial_ad_attempts", appController.remoteConfig.
                    getLong("max_load_interstitial_ad_attempts")).apply();

            prefs.sharedPreferences.edit().putLong("max_load_rewarded_ad_attempts", appController.remoteConfig.
                    getLong("max_load_rewarded_ad_attempts")).apply();

            // News popup settings: one enable flag, then five strings for version, link, title,
            // button and message.
            PrefUtils.putBoolean(prefs.sharedPreferences, "news_popup_enable",
                    appController.remoteConfig.getBoolean("news_popup_enable"));

            PrefUtils.putString(prefs.sharedPreferences, "news_popup_app_version",
                    appController.remoteConfig.getString("news_popup_app_version"));

            PrefUtils.putString(prefs.sharedPreferences, "news_popup_link",
                    appController.remoteConfig.getString("news_popup_link"));

            PrefUtils.putString(prefs.sharedPreferences, "news_popup_title",
                    appController.remoteConfig.getString("news_popup_title"));

            PrefUtils.putString(prefs.sharedPreferences, "news_popup_button",
                    appController.remoteConfig.getString("news_popup_button"));

            PrefUtils.putString(prefs.sharedPreferences, "news_popup_message",
                    appController.remoteConfig.getString("news_popup_message"));

            // Update settings: a required flag, then the latest version, package name and dialog
            // texts, all stored as strings.
            PrefUtils.putBoolean(prefs.sharedPreferences, "update_me_required",
                    appController.remoteConfig.getBoolean("update_me_required"));

            PrefUtils.putString(prefs.sharedPreferences, "update_latest_app_version",
                    appController.remoteConfig.getString("update_latest_app_version"));

            PrefUtils.putString(prefs.sharedPreferences, "update_package_name",
                    appController.remoteConfig.getString("update_package_name"));

            PrefUtils.putString(prefs.sharedPreferences, "update_dialog_title",
                    appController.remoteConfig.getString("update_dialog_title"));

            PrefUtils.putString(prefs.sharedPreferences, "update_dialog_description",
                    appController.remoteConfig.getString("update_dialog_description"));

            // Each write is a separate step, so these values are stored one after another rather
            // than as one batch.
            PrefUtils.putBoolean(prefs.sharedPreferences, "offerwall_enable",
                    appController.remoteConfig.getBoolean("offerwall_enable"));

            PrefUtils.putString(prefs.sharedPreferences, "offerwall_url",
                    appController.remoteConfig.getString("offerwall_url"));

            PrefUtils.putBoolean(prefs.sharedPreferences, "more_games_enable",
                    appController.remoteConfig.getBoolean("more_games_enable"));

            PrefUtils.putString(prefs.sharedPreferences, "privacy_policy_url",
                    appController.remoteConfig.getString("privacy_policy_url"));

            // Puzzle flags are copied as plain booleans; this callback takes no action on them
            // itself.
            PrefUtils.putBoolean(prefs.sharedPreferences, "puzzle_update_enable",
                    appController.remoteConfig.getBoolean("puzzle_update_enable"));

            PrefUtils.putBoolean(prefs.sharedPreferences, "puzzle_delete_all",
                    appController.remoteConfig.getBoolean("puzzle_delete_all"));

            // Keys are case-sensitive, so this upper-case name must match exactly in both remote
            // config and preferences.
            PrefUtils.putString(prefs.sharedPreferences, "TIME_SERVER_URL",
                    appController.remoteConfig.getString("TIME_SERVER_URL"));

            // This is the last value copied; once it is applied, the preferences hold the full set
            // fetched in this completion.
            prefs.sharedPreferences.edit().putLong("TIME_GIFT_INTERVAL", appController.remoteConfig.
                    getLong("TIME_GIFT_INTERVAL")).apply();
        }
    }
}
