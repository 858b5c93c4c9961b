// Stand-in for the Google Mobile Ads SDK's MobileAds: no ad network; records the ad units the app
// loads and holds the switches tests use to steer every ad load and show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class MobileAds {

    /** When true every banner, interstitial and rewarded load fails; false (default) fills. */
    public static boolean loadsFail = false;
    /** Whether showing a rewarded ad earns its reward (default true). */
    public static boolean rewardEarned = true;
    /** Ad unit ids of every load, in request order. */
    public static final List<String> requestedAdUnitIds = new ArrayList<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /**
     * Ignores the configuration; the SDK applies it to later ad requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
