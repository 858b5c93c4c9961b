/*
 * log writes to Log.d only while isDebug is true; isDebug starts from the constant DEBUG but can
 * be changed at run time. createTag returns the name unchanged.
 */
package com.mimelix.jigsaw.global;

import android.util.Log;

/**
 * Debug logging of the older screens. Release builds log nothing and use the real ad units.
 */
public final class Logger {

    public static final boolean DEBUG = false;
    public static boolean isDebug = DEBUG;

    private Logger() {
    }

    public static String createTag(String name) {
        return name;
    }

    public static void log(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }
}
