/*
 * Each call builds a Bundle and sends it through log. logEvent files the event under the category
 * as its name, with category, action and label as parameters. trackScreen just calls
 * setScreenName, which logs a SCREEN_VIEW event.
 */
package com.mimelix.jigsaw.global;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics of the older screens. Events and screen views go to Firebase Analytics once the
 * application has started Firebase and the program's ad manager (devices with Play services).
 */
public final class Analytics {

    private Analytics() {
    }

    public static void logEvent(String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        log(category, params);
    }

    public static void setScreenName(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        log(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void trackScreen(String screenName) {
        setScreenName(screenName);
    }

    private static void log(String event, Bundle params) {
        // AdManager.instance supplies the context and marks that Firebase is ready; before it is
        // set, events are dropped, not queued.
        app.ads.AdManager started = app.ads.AdManager.instance;
        if (started != null) {
            FirebaseAnalytics.getInstance(started.appContext).logEvent(event, params);
        }
    }
}
