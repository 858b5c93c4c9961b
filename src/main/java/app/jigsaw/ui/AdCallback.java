/*
 * Serves as the full-screen ad callback for the game screen, with kind 0 handling an interstitial
 * and any other kind handling a rewarded ad. When an interstitial is dismissed, the callback
 * stores the show time and clears the manager's interstitial, and a failure to show also clears
 * it. When a rewarded ad is dismissed, the callback drops the manager's rewarded ad and reads the
 * rewarded-done preference. If that flag is unset, it plays an error sound and shows an apology
 * dialog; if it is set, it fills the coin notification banner with the activity's reward amount
 * and slides it in.
 */
package app.jigsaw.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.ads.AdManager;
import audio.SoundPlayer;
import app.ui.EnsureDialog;
import app.ui.ViewClickListener;
import app.welcome.listeners.WelcomeAnimationListener;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

/**
 * kind is fixed at construction and selects the branch in each callback, and only 0 is handled
 * differently from the rest.
 */
public final class AdCallback extends FullScreenContentCallback {
    public final int kind;
    public final JigsawGameActivity activity;

    public AdCallback(JigsawGameActivity jigsawGameActivity, int kind) {
        this.kind = kind;
        this.activity = jigsawGameActivity;
    }

    public final void onAdDismissedFullScreenContent() {
        switch (this.kind) {
            case 0:
                super.onAdDismissedFullScreenContent();
                // Stores the dismissal moment in milliseconds under admanager_ad_last_show_time,
                // written before the interstitial is cleared.
                activity.preferences.sharedPreferences.edit().putLong("admanager_ad_last_show_time", System.currentTimeMillis()).apply();
                activity.adManager.clearInterstitial();
                return;
            default:
                AdManager adManager = activity.adManager;
                if (!(adManager == null || adManager.rewardedAd == null)) {
                    // The callback is detached before the reference is dropped, so the dismissed
                    // ad no longer points at this object; a null manager or a null ad skips both
                    // steps.
                    adManager.rewardedAd.setFullScreenContentCallback(null);
                    adManager.rewardedAd = null;
                }
                activity.rewardedReady = false;
                // A missing rewarded-done flag reads as false, so the apology path is taken unless
                // that flag was stored as true.
                if (!activity.preferences.sharedPreferences.getBoolean("admanager_is_rewarded_done", false)) {
                    SoundPlayer.play(activity.getApplicationContext(), SoundPlayer.ERROR_SOUND);
                    // The dialog is only built while isActive returns true; otherwise only the
                    // error sound plays.
                    if (activity.isActive()) {
                        EnsureDialog dialog = new EnsureDialog(activity);
                        dialog.buildView();
                        dialog.centerWindow();
                        dialog.setCancelable(true);
                        dialog.setTitleText(activity.getString(R.string.dialog_free_coins_title));
                        dialog.setContentText(activity.getString(R.string.dialog_free_coins_sorry));
                        dialog.setSubContentText(activity.getString(R.string.dialog_free_coins_closed));
                        dialog.setDoneAction(new ViewClickListener(this, 2));
                        activity.shownDialog = dialog;
                        dialog.showFullscreen();
                        return;
                    }
                    return;
                }
                activity.notificationLeft.setText(R.string.action_bar_notification_coins_received);
                activity.notificationRight.setText(R.string.action_bar_notification_coins_text);
                // The center text shows the reward count with a coin icon at its start, 10 pixels
                // from the text.
                activity.notificationCenter.setText(String.valueOf(activity.reward));
                activity.notificationCenter.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
                activity.notificationCenter.setCompoundDrawablePadding(10);
                RelativeLayout relativeLayout = activity.notificationLayout;
                ActionAnimationListener actionAnimationListener = new ActionAnimationListener(activity, 1);
                // A GONE or INVISIBLE banner is made VISIBLE so the slide-in can be seen.
                if (relativeLayout.getVisibility() == View.GONE || relativeLayout.getVisibility() == View.INVISIBLE) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
                // The banner starts 100 pixels above its resting place and bounces down to 0 over
                // 800 milliseconds; the listener receives both the banner and an
                // ActionAnimationListener.
                ObjectAnimator slideIn = ObjectAnimator.ofFloat(relativeLayout, View.TRANSLATION_Y, new float[]{-100.0f, 0.0f});
                slideIn.setInterpolator(new BounceInterpolator());
                slideIn.setDuration(800);
                slideIn.addListener(new WelcomeAnimationListener(relativeLayout, actionAnimationListener));
                slideIn.start();
                return;
        }
    }

    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (this.kind) {
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                activity.adManager.clearInterstitial();
                return;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                return;
        }
    }

    public final void onAdShowedFullScreenContent() {
        switch (this.kind) {
            case 0:
                super.onAdShowedFullScreenContent();
                return;
            default:
                super.onAdShowedFullScreenContent();
                return;
        }
    }
}
