/*
 * Drives sound and breathing effects for three animation cases selected by mode: mode 1 on the
 * game activity, mode 0 as a follow-up step, and any other mode on a gift notification view. For
 * mode 1, the end of the animation starts a bouncing fade-in of the activity's coin text. It hands
 * a new mode-0 listener that wraps this one to a LayoutAnimationListener, and mode 0 later reaches
 * the activity through that wrapped listener to show the current point total. The gift case
 * re-enables the gift icon and stores, in shared preferences, the time 45 seconds ahead when the
 * next gift may open.
 */
package app.jigsaw.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import app.ads.GiftNotificationView;
import app.ads.LayoutAnimationListener;
import app.ads.ViewAnimations;
import audio.SoundPlayer;
import core.AppPreferences;
import game.GameState;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.concurrent.TimeUnit;

public final class ActionAnimationListener implements Animation.AnimationListener {

    /**
     * Its type depends on mode: a JigsawGameActivity for mode 1, another ActionAnimationListener
     * for mode 0, and a GiftNotificationView otherwise; a mismatch fails with a ClassCastException
     * in the callbacks.
     */
    public final Object target;
    public final int mode;

    public ActionAnimationListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        switch (mode) {
            case 0 -> {
            }
            case 1 -> {
                JigsawGameActivity activity = ((JigsawGameActivity) this.target);
                SoundPlayer.play(activity, R.raw.show);
                ViewAnimations.startBreathing(activity.notificationCenter);
            }
            default -> {
                GiftNotificationView gView = ((GiftNotificationView) this.target);
                SoundPlayer.play(gView.activityRef.get(), R.raw.notification);
                ViewAnimations.startBreathing(gView.centerNotification);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0 -> {
                // Two hops reach the activity: this.target is the mode-1 listener, whose own
                // target is the activity.
                ActionAnimationListener listener = (ActionAnimationListener) this.target;
                String coins = ((JigsawGameActivity) listener.target).getString(R.string.total_coins_text) + ": " + GameState.INSTANCE.points;
                ((JigsawGameActivity) listener.target).freeCoinText.setText(coins);
                ViewAnimations.fadeInBounce(800, ((JigsawGameActivity) listener.target).freeCoinText);
            }
            case 1 -> {
                JigsawGameActivity activity = (JigsawGameActivity) this.target;
                // stop breathing notification
                ViewAnimations.stopBreathing(activity.notificationCenter);
                // update coin text
                TextView earnedCoins = activity.freeCoinText;
                int coinPlus = activity.reward;
                // Wraps this listener so the mode-0 step can reach the same activity through it.
                ActionAnimationListener listener = new ActionAnimationListener(this, 0);
                ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(earnedCoins, View.ALPHA, 0f, 1f);
                alphaAnim.setInterpolator(new BounceInterpolator());
                alphaAnim.addListener(new LayoutAnimationListener(coinPlus, earnedCoins, listener));
                alphaAnim.setDuration(1000).start();
            }
            default -> {
                GiftNotificationView giftView = ((GiftNotificationView) this.target);
                giftView.giftIcon.setEnabled(true);
                // the next gift can be opened 45 seconds from now
                long now = System.currentTimeMillis();
                long delayMillis = TimeUnit.SECONDS.toMillis(45);
                // For example, ending at now = 1,000,000 ms stores 1,045,000 ms under
                // TIME_OPEN_GIFT.
                AppPreferences.getInstance().sharedPreferences.edit()
                        .putLong("TIME_OPEN_GIFT", now + delayMillis) .apply();

                ViewAnimations.stopBreathing(giftView.centerNotification);
                giftView.activityRef.get().scheduleAdRefresh();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
