/*
 * Initializes the application once per process. It saves the current version name and a false
 * "checkRemove" flag into the "MAIN_PUZZLES" preferences. Firebase analytics, Crashlytics, Remote
 * Config and the shared AdManager are set up only when Play services report success. It then makes
 * sure DefaultPreferences has a preferences file. AppPreferences must get its SharedPreferences
 * first, because every later edit here goes through it.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.wrappers.InstantApps;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import core.AppPreferences;

import app.ads.AdManager;

import store.DefaultPreferences;

import app.remoteconfig.RemoteConfigListener;

import base.BaseApplication;

public class AppController extends BaseApplication {

    public AdManager adManager;

    public FirebaseRemoteConfig remoteConfig;

    @Override
    public final void onCreate() {
        super.onCreate();
        AppPreferences appPrefs = AppPreferences.getInstance();
        // Every later read or write of AppPreferences.sharedPreferences in this method depends on
        // this assignment.
        appPrefs.sharedPreferences = this.getSharedPreferences("MAIN_PUZZLES", MODE_PRIVATE);
        String versionName;
        try {
            versionName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.toString();
            // If the package can't be found, an empty string is stored as the version.
            versionName = "";
        }
        // Overwritten on every launch, so the stored value always matches the running build.
        appPrefs.sharedPreferences.edit()
                .putString("current_app_version", versionName).apply();
        AppPreferences.getInstance()
                .sharedPreferences.edit()
                .putBoolean("checkRemove", false).apply();
        // Firebase, Remote Config and the ad manager are only set up when this check returns 0.
        // Otherwise remoteConfig and adManager stay null.
        boolean playServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == 0;
        if (playServicesAvailable) {
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this);
            // Tags the analytics user so instant and installed runs can be told apart.
            if (InstantApps.isInstantApp(this)) {
                instance.setUserProperty("app_type", "instant");
            } else {
                instance.setUserProperty("app_type", "installed");
            }
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetches are allowed every 30 seconds at the most. The result of fetchAndActivate is
            // handed to RemoteConfigListener along with this application.
            remoteConfig.setConfigSettingsAsync(
                    new FirebaseRemoteConfigSettings.Builder()
                            .setMinimumFetchIntervalInSeconds(30L)
                            .build());
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new RemoteConfigListener(this));

            if (adManager == null) {
                Context applicationContext = this.getApplicationContext();
                // Locking on AdManager.class means callers that use the same lock share one
                // AdManager.instance. The application context is passed in, not the Application
                // object itself.
                synchronized (AdManager.class) {
                    if (AdManager.instance == null) {
                        AdManager.instance =
                                new AdManager(applicationContext.getApplicationContext());
                    }
                    adManager = AdManager.instance;
                }
            }
        }

        DefaultPreferences holder = DefaultPreferences.getInstance();
        // Assigned only if nothing has set it yet. The file name is the package name followed by
        // "_preferences".
        if (holder.preferences == null) {
            holder.preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        }
    }
}
