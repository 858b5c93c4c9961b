/*
 * Static helpers shared by the screens: a connectivity check whose answer reaches a LoadCallback
 * on the main thread, reads of the music and sound flags from the GLOBAL_MEMORY preferences, a
 * grey colour filter, and clock-style formats of millisecond counts. None of them keeps state, so
 * they can be called in any order.
 */
package utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import app.core.LoadCallback;

/**
 * Static helpers of the app: the network check, the music and sound switches, a grey filter,
 * time formats and a string join.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Checks the network and gives the answer to callback on the main thread.
     */
    public static void checkNetwork(Context context, LoadCallback callback) {
        // getSystemService may return null here; isConnected turns that into false rather than
        // failing.
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check itself runs inside the posted task, so callback is never called before
        // checkNetwork returns, even when checkNetwork is called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(isConnected(manager)));
    }

    /**
     * Whether music is on ("music_switch" in GLOBAL_MEMORY, on by default).
     */
    public static boolean isMusicOn(Context context) {
        // Mode 0 is private mode; a missing key reads as true, so a fresh install plays music.
        return context.getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("music_switch", true);
    }

    /**
     * Whether sounds are on ("sound_switch" in GLOBAL_MEMORY, on by default).
     */
    public static boolean isSoundOn(Context context) {
        // Same default as music: an absent key means sounds are on.
        return context.getSharedPreferences("GLOBAL_MEMORY", 0).getBoolean("sound_switch", true);
    }

    /**
     * Whether the active network is connected.
     */
    public static boolean isConnected(ConnectivityManager manager) {
        // Both a null manager and no active network count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A filter that draws in grey.
     */
    public static ColorMatrixColorFilter createGrayFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Formats milliseconds as HH:MM:SS, for example 60000 as 00:01:00.
     */
    public static String formatHoursMinutesSeconds(long millis) {
        // Only whole seconds count: 61999 ms gives 61 s, printed 00:01:01. Hours do not wrap, so
        // 90000000 ms prints 25:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Formats milliseconds as MM:SS, for example 90000 as 01:30.
     */
    public static String formatMinutesSeconds(long millis) {
        long seconds = millis / 1000;
        // Minutes do not wrap into hours: 3600000 ms prints 60:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String concat(String first, String second) {
        // With Java string concatenation a null argument appears as the text null.
        return first + second;
    }
}
