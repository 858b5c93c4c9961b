/*
 * Handles the full-screen lifecycle events of ads shown on the dashboard. InterstitialCallback
 * attaches it with mode 0 to interstitials, and RewardedCallback attaches it with mode 1 to
 * rewarded ads; every mode other than 0 takes the rewarded path. The interstitial path coordinates
 * with the exit flow through the shared is_exit_dialog preference and records when an ad was last
 * dismissed. The rewarded path drops the finished ad, then reads admanager_is_rewarded_done to
 * decide between a sorry dialog and a coin reward.
 */
package app.action;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ui.EnsureDialog;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;
import core.AppPreferences;
import audio.SoundPlayer;

import utils.PrefUtils;

public final class FullScreenCallback extends FullScreenContentCallback {
    /**
     * 0 selects the interstitial handling; any other value selects the rewarded handling in the
     * default branches.
     */
    public final int mode;
    /**
     * Supplies adManager, the exit dialog, the coin notification view and shownDialog, all of
     * which the handlers read or change.
     */
    public final DashboardActivity activity;

    public FullScreenCallback(DashboardActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (mode){
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                // The interstitial that could not be shown is released from adManager.
                activity.adManager.clearInterstitial();
                // The exit dialog still opens when the is_exit_dialog preference is set, so a
                // failed ad does not stop the exit flow.
                if (AppPreferences.getInstance().sharedPreferences.getBoolean("is_exit_dialog", false)) {
                    activity.showExitDialog(false);
                }


                break;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                break;
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (mode){
            case 0:
                super.onAdShowedFullScreenContent();
                // The exit dialog is requested as soon as the ad appears, not after it is
                // dismissed.
                if (AppPreferences.getInstance().sharedPreferences.getBoolean("is_exit_dialog", false)) {
                    activity.showExitDialog(false);
                }
                break;
            default:
                super.onAdShowedFullScreenContent();
                break;
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (mode){
            case 0:
                super.onAdDismissedFullScreenContent();
                long currentTime = System.currentTimeMillis();
                // The dismissal time is stored in epoch milliseconds under
                // admanager_ad_last_show_time.
                AppPreferences.getInstance().sharedPreferences.edit().putLong("admanager_ad_last_show_time", currentTime).apply();

                // Clearing the flag means later mode 0 failures or shows open the exit dialog only
                // after is_exit_dialog is set again.
                PrefUtils.putBoolean(AppPreferences.getInstance().sharedPreferences, "is_exit_dialog", false);
                activity.adManager.clearInterstitial();

                break;
            default:
                // A dismissed rewarded ad is detached and dropped, so showing another one needs a
                // fresh load.
                if (activity.adManager != null) {
                    if (activity.adManager.rewardedAd != null) {
                        activity.adManager.rewardedAd.setFullScreenContentCallback(null);
                        activity.adManager.rewardedAd = null;
                    }
                }
                // The ad was closed before the reward was earned.
                if (!AppPreferences.getInstance().sharedPreferences.getBoolean("admanager_is_rewarded_done", false)) {
                    SoundPlayer.play(activity, SoundPlayer.ERROR_SOUND);
                    // The sorry dialog is built only when isActivityAlive() is true; the error sound
                    // plays regardless.
                    if (activity.isActivityAlive()) {
                        EnsureDialog dialog = new EnsureDialog(activity);
                        dialog.buildView();
                        dialog.centerWindow();
                        dialog.setCancelable(true);
                        dialog.setTitleText(activity.getString(R.string.dialog_free_coins_title));
                        dialog.setContentText(activity.getString(R.string.dialog_free_coins_sorry));
                        dialog.setPositiveButton(new DialogDismissListener(3), activity.getString(R.string.dialog_free_coins_closed));

                        // The activity keeps a reference to the dialog it is showing.
                        activity.shownDialog = dialog;
                        dialog.showFullscreen();
                    }

                } else {
                    // The coin amount comes from default_rewarded_coins, or 60 if that key is
                    // absent. This call passes true, whereas RewardedCallback's give-up path
                    // passes false with 404.
                    int rewardAmount = AppPreferences.getInstance().sharedPreferences.getInt("default_rewarded_coins", 60);
                    activity.coinNotificationView.showReward(activity.getApplicationContext(), true, rewardAmount);
                }

                break;
        }
    }
}
