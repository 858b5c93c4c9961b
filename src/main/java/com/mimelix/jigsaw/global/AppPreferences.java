/*
 * A singleton whose getters and setters go straight to core.AppPreferences' SharedPreferences,
 * except setInt, which writes the default preferences instead. Nothing is cached, so every read
 * sees the latest apply. Missing booleans read as false and missing longs as 0, so features gated
 * on remote-config flags stay off until a value is stored. Several methods are aliases that read
 * the same key.
 */
package com.mimelix.jigsaw.global;

import android.content.SharedPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import store.DefaultPreferences;

/**
 * The older screens' view of the program's "MAIN_PUZZLES" preferences (core.AppPreferences), under
 * the keys the program and its remote config use.
 */
public final class AppPreferences {

    private static final AppPreferences instance = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Fetched on every call, so nothing here reads core.AppPreferences before a method is first
     * used.
     */
    private static SharedPreferences prefs() {
        return core.AppPreferences.getInstance().sharedPreferences;
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public void setFlag(String key, boolean value) {
        setBoolean(key, value);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Writes the default preferences, where the game screen reads the background ("bg").
     */
    public void setInt(String key, int value) {
        // Unlike the other setters, this writes to DefaultPreferences, not MAIN_PUZZLES, so the
        // getters of this class never see a value it writes.
        DefaultPreferences.getInstance().preferences.edit().putInt(key, value).apply();
    }

    public boolean isRated() {
        return getBoolean("key_app_is_rated");
    }

    public boolean isUpdateEnabled() {
        return getBoolean("puzzle_update_enable");
    }

    public boolean isDownloadReset() {
        return getBoolean("puzzle_delete_all");
    }

    public boolean isAdForKids() {
        return getBoolean("admanager_ad_forkids");
    }

    public boolean getChildDirectedTagState() {
        return isAdForKids();
    }

    /**
     * The RequestConfiguration tag for child-directed treatment: 1 for ads for kids, else 0.
     */
    public void setChildDirected(int tag) {
        // Read back by isChildDirected and getChildDirectedValue, which give 0 when it was never
        // set.
        prefs().edit().putInt("tag_for_child_directed_treatment", tag).apply();
    }

    public int isChildDirected() {
        return prefs().getInt("tag_for_child_directed_treatment", 0);
    }

    public int getChildDirectedValue() {
        return isChildDirected();
    }

    public int getUnderAgeOfConsent() {
        // Derived from the kids flag, not stored: admanager_ad_forkids true gives 1, otherwise 0.
        return isAdForKids() ? 1 : 0;
    }

    public String getMaxAdContentRating() {
        // Returns MA while no rating is stored.
        return prefs().getString("max_ad_content_rating", "MA");
    }

    /**
     * Whether personalized ads may be requested; without a stored choice only non-personalized
     * ones are.
     */
    public boolean isPersonalizedAds() {
        return getBoolean("personalized_ads");
    }

    public void setConsentReset(boolean reset) {
        setBoolean("consent_reset", reset);
    }

    public String getDeveloperId() {
        return prefs().getString("market_dev_id", "YOUR_DEVELOPER_ID");
    }

    public String getPrivacyPolicyUrl() {
        return prefs().getString("privacy_policy_url", "http://policy.example/privacy");
    }

    /**
     * These icons are fixed drawables, not preference values.
     */
    public int getPopupIcon() {
        return R.drawable.splash_logo;
    }

    public int getMoreGamesIcon() {
        return R.drawable.ic_jigsaw_white;
    }

    public int getGdprIcon() {
        return R.drawable.ic_eye_white;
    }

    public long getLastInterstitialTime() {
        return getLong("admanager_ad_last_show_time");
    }

    public void setLastInterstitialTime(long time) {
        putLong("admanager_ad_last_show_time", time);
    }

    public long getInterstitialInterval() {
        // Reads 0 while no interval is stored.
        return getLong("admanager_ad_interval");
    }

    /**
     * Milliseconds between two gifts ("TIME_GIFT_INTERVAL"), 45 s when none is set.
     */
    public long getGiftInterval() {
        // Example: unset gives 0 and so 45000; a stored 30000 is returned as is; a stored 0 or a
        // negative value also falls back to 45000.
        long interval = getLong("TIME_GIFT_INTERVAL");
        return interval > 0 ? interval : 45000L;
    }

    /**
     * Milliseconds between two free-coin videos, as the program's game screen reads them.
     */
    public long getRewardedAdInterval() {
        // Here the 45000 default covers only a missing key; a stored 0 is returned unchanged,
        // unlike in getGiftInterval.
        return prefs().getLong("admanager_rewarded_ad_interval", 45000L);
    }

    /**
     * The puzzle the game screen opens instead of its "filePath" extra; "" for none.
     */
    public String getPuzzlePath() {
        return prefs().getString("filePath", "");
    }

    /**
     * Storing "" through this setter clears the override again.
     */
    public void setPuzzlePath(String path) {
        prefs().edit().putString("filePath", path).apply();
    }

    public boolean isNewGame() {
        return getBoolean("new_game");
    }

    public void setNewGame(boolean newGame) {
        setBoolean("new_game", newGame);
    }

    public boolean isRewardPending() {
        return getBoolean("reward_pending");
    }

    public void setRewardPending(boolean pending) {
        setBoolean("reward_pending", pending);
    }
}
