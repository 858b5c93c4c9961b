/*
 * Keeps the rate dialog's state in static fields and in one preference. selectedRating and
 * rateStepShown live only in memory, and RateDialog.show resets them for each dialog, while the
 * due time is stored under rate_dialog_time and read back by show.
 */
package app.rating;

import android.app.Activity;

import core.AppPreferences;

/**
 * State of the rate dialog: the stars chosen, whether the store step shows, and when the dialog
 * may come back on its own ("rate_dialog_time", -1 for never).
 */
public final class RatingState {

    public static int selectedRating;
    public static boolean rateStepShown;

    private RatingState() {
    }

    /**
     * Stores the time from which the dialog may show again, or -1 for never.
     */
    public static void saveRatingTime(Activity activity, long time) {
        AppPreferences.getInstance().sharedPreferences.edit().putLong("rate_dialog_time", time).apply();
    }

    /**
     * Returns 0 when nothing is stored, which RateDialog.show treats as its first call.
     */
    static long getRatingTime() {
        return AppPreferences.getInstance().sharedPreferences.getLong("rate_dialog_time", 0L);
    }
}
