package app.jigsaw.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.view.ViewCompat;

import app.ads.CoinNotificationView;
import app.ads.ViewAnimations;

import audio.SoundPlayer;

import core.AppPreferences;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.util.concurrent.TimeUnit;

/**
 * A listener that is called when animations are starting and ending.
 *
 * It resets a piece view after its drop animation, or re-enables the coin reward view
 * and schedules the next reward after its animation.
 *
 * @see PuzzleBoard
 */
public final class PieceAnimationListener implements Animation.AnimationListener {
    /**
     * Kind 0: owner is the board and view is the piece view. Other kinds: owner is a
     * CoinNotificationView and view is a Context.
     */
    public final int kind;
    public final Object owner;
    public final Object view;

    public PieceAnimationListener(int kind, Object owner, Object view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0:
                ViewCompat.setTranslationZ(((View) view), 0.0F);
                return;
        }

        ((CoinNotificationView) owner).coinIcon.setEnabled(true);
        long now = System.currentTimeMillis();
        // The next reward opens at now plus the interval, 45 s by default; e.g. now 1,000,000 ms
        // gives 1,045,000.
        long interval = AppPreferences.getInstance().sharedPreferences.getLong("admanager_rewarded_ad_interval", TimeUnit.SECONDS.toMillis(45));
        AppPreferences.getInstance().sharedPreferences.edit().putLong("TIME_OPEN_COIN_REWARD", now + interval).apply();
        ViewAnimations.stopBreathing(((CoinNotificationView) owner).centerNotification);
        ((CoinNotificationView) owner).updateTimer(now);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switch (kind) {
            case 0:
                return;
        }

        // Only the coin kind plays the notification sound.
        SoundPlayer.play(((Context) view), R.raw.notification);
    }
}
