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
 * Full-screen ad callbacks. Kind 0 handles interstitials, and any other kind handles rewarded ads.
 */
public final class AdCallback extends FullScreenContentCallback {
    public final int kind;
    public final JigsawGameActivity activity;

    public AdCallback(JigsawGameActivity jigsawGameActivity, int kind) {
        this.kind = kind;
        this.activity = jigsawGameActivity;
    }

    public final void onAdDismissedFullScreenContent() {
        JigsawGameActivity jigsawGameActivity = this.activity;
        switch (this.kind) {
            case 0:
                super.onAdDismissedFullScreenContent();
                // The dismissal time is written under admanager_ad_last_show_time before
                // clearInterstitial is called.
                jigsawGameActivity.preferences.sharedPreferences.edit().putLong("admanager_ad_last_show_time", System.currentTimeMillis()).apply();
                jigsawGameActivity.adManager.clearInterstitial();
                return;
            default:
                AdManager adManager = jigsawGameActivity.adManager;
                // The rewarded ad is single-use here. Its callback is detached and the reference
                // is nulled before the result is handled.
                if (!(adManager == null || adManager.rewardedAd == null)) {
                    adManager.rewardedAd.setFullScreenContentCallback((FullScreenContentCallback) null);
                    adManager.rewardedAd = null;
                }
                jigsawGameActivity.rewardedReady = false;
                // admanager_is_rewarded_done, defaulting to false, decides the outcome. If it is
                // unset, the fail sound plays and, when the activity is active, a cancelable sorry
                // dialog is shown. If it is set, the coins-received banner slides in with the
                // reward amount.
                if (!jigsawGameActivity.preferences.sharedPreferences.getBoolean("admanager_is_rewarded_done", false)) {
                    SoundPlayer.play(jigsawGameActivity.getApplicationContext(), SoundPlayer.ERROR_SOUND);
                    if (jigsawGameActivity.isActive()) {
                        EnsureDialog dialog = new EnsureDialog(jigsawGameActivity);
                        dialog.buildView();
                        dialog.centerWindow();
                        dialog.setCancelable(true);
                        dialog.setTitleText(jigsawGameActivity.getString(R.string.dialog_free_coins_title));
                        dialog.setContentText(jigsawGameActivity.getString(R.string.dialog_free_coins_sorry));
                        dialog.setSubContentText(jigsawGameActivity.getString(R.string.dialog_free_coins_closed));
                        dialog.setDoneAction(new ViewClickListener(this, 2));
                        jigsawGameActivity.shownDialog = dialog;
                        dialog.showFullscreen();
                        return;
                    }
                    return;
                }
                jigsawGameActivity.notificationLeft.setText(R.string.action_bar_notification_coins_received);
                jigsawGameActivity.notificationRight.setText(R.string.action_bar_notification_coins_text);
                jigsawGameActivity.notificationCenter.setText(String.valueOf(jigsawGameActivity.reward));
                jigsawGameActivity.notificationCenter.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
                jigsawGameActivity.notificationCenter.setCompoundDrawablePadding(10);
                RelativeLayout relativeLayout = jigsawGameActivity.notificationLayout;
                ActionAnimationListener actionAnimationListener = new ActionAnimationListener(jigsawGameActivity, 1);
                // 8 is GONE and 4 is INVISIBLE. Either one is set to VISIBLE (0) so the slide-in
                // can be seen.
                if (relativeLayout.getVisibility() == 8 || relativeLayout.getVisibility() == 4) {
                    relativeLayout.setVisibility(0);
                }
                // The banner drops from 100 px above its place to 0 over 800 ms with a bounce.
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(relativeLayout, View.TRANSLATION_Y, new float[]{-100.0f, 0.0f});
                ofFloat.setInterpolator(new BounceInterpolator());
                ofFloat.setDuration(800);
                ofFloat.addListener(new WelcomeAnimationListener(relativeLayout, actionAnimationListener));
                ofFloat.start();
                return;
        }
    }

    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        JigsawGameActivity jigsawGameActivity = this.activity;
        switch (this.kind) {
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed interstitial is cleared as well. A failed rewarded ad only gets the
                // default handling.
                jigsawGameActivity.adManager.clearInterstitial();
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
