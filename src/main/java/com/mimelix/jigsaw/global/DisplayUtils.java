/*
 * The static getters fall back per dimension. A cached value of 0 or less, as before
 * cacheScreenSize has run, makes them read Resources.getSystem() metrics on each call.
 * getDimension skips the cache and asks ScreenUtils for the given context every time.
 */
package com.mimelix.jigsaw.global;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import utils.ScreenUtils;

/**
 * Screen sizes in pixels. The size is cached from the activity given to cacheScreenSize, so the
 * methods without a Context answer anywhere; before that they read the system's metrics.
 */
public final class DisplayUtils {

    private static final DisplayUtils instance = new DisplayUtils();

    private static int screenWidth;
    private static int screenHeight;

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance() {
        return instance;
    }

    /**
     * Caches the activity's screen size.
     */
    public void cacheScreenSize(Activity activity) {
        screenWidth = ScreenUtils.getScreenSize(activity, true);
        screenHeight = ScreenUtils.getScreenSize(activity, false);
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen width when width is true, else the screen height.
     */
    public static int getDimension(Context context, boolean width) {
        return ScreenUtils.getScreenSize(context, width);
    }

    public static double getDensity(Context context) {
        // The display's density factor, e.g. 2.0 where one dp spans two pixels.
        return context.getResources().getDisplayMetrics().density;
    }
}
