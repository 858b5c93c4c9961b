/*
 * Both answers are computed at call time. isAdsEnabled first asks AppUtils.isConnected about the
 * connectivity service, then reads key_can_show_ads from the program's preferences, which counts
 * as false until stored, so there are no ads before consent has been saved.
 */
package com.mimelix.jigsaw.global;

import android.content.Context;
import android.net.ConnectivityManager;

import utils.AppUtils;

/**
 * Whether the older screens may go online and show ads.
 */
public final class AdPolicy {

    private AdPolicy() {
    }

    /**
     * Whether the network is up: it gates ads, puzzle downloads and the rate dialog.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Whether ads are shown: the network is up and consent allowed ads ("key_can_show_ads").
     */
    public static boolean isAdsEnabled(Context context) {
        return isNetworkAvailable(context)
                && core.AppPreferences.getInstance().sharedPreferences.getBoolean("key_can_show_ads", false);
    }
}
