/*
 * Reads screen dimensions and the size class from the context's resources; nothing is cached, so
 * each call reflects the current configuration.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

    public ScreenUtils() {
    }

    /**
     * The screen width when width is true, else the screen height.
     */
    public static int getScreenSize(Context context, boolean width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The display metrics follow the current orientation, so the same flag gives different
        // sides in portrait and landscape.
        return width ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * The width of one cell of the two-column picture picker: half the screen width (or height
     * when width is false).
     */
    public static int getImageWidth(Context context, boolean width) {
        // Integer division rounds down: a 1081 px wide screen gives 540.
        return getScreenSize(context, width) / 2;
    }

    /**
     * Whether the screen is a large or extra-large one (a tablet).
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The mask keeps only the size bits; large and extra-large pass, while small, normal and
        // undefined fail.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
