/*
 * Drives the free-coin icon in the dashboard action bar, along with its badge, countdown text and
 * slide-in reward banner. The constructor looks up the views once and starts a network check.
 * updateTimer picks one of three icon states from adLoaded and the stored reward-open time, and in
 * the waiting state it starts a RewardCountdownTimer. That timer reports through updateTimerText
 * each second; the finishing report clears the timer and calls updateTimer again, so the icon
 * re-evaluates itself when the wait ends. The activity is held only through a weak reference.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import java.lang.ref.WeakReference;

import app.action.FreeCoinsDialogListener;
import app.jigsaw.ui.PieceAnimationListener;
import app.ui.ViewClickListener;
import core.AppPreferences;

import utils.AppUtils;

public class CoinNotificationView {
    public final WeakReference<DashboardActivity> activityRef;
    public final RelativeLayout notificationLayout;
    public final TextView leftNotification;
    public final TextView centerNotification;
    public final TextView rightNotification;
    public final TextView timerText;
    public final TextView freeCoinsNotification;
    public final ImageView coinIcon;
    public final ColorMatrixColorFilter grayFilter;
    /**
     * Starts false, so until it is set true updateTimer shows the grayed, disabled error state
     * whatever the stored time.
     */
    public boolean adLoaded;
    /**
     * Set by updateTimer: false while a countdown runs, true when the reward is ready; the error
     * branch leaves it unchanged.
     */
    public boolean coinRewardAvailable = true;
    /**
     * Null whenever no countdown runs; cancelTimer and the finishing TimeUpdateTask both reset it.
     */
    public RewardCountdownTimer timer;

    public CoinNotificationView(DashboardActivity dashboardActivity) {
        this.activityRef = new WeakReference<DashboardActivity>(dashboardActivity);
        this.notificationLayout = (RelativeLayout)dashboardActivity.findViewById(R.id.action_bar_notification_layout);
        this.leftNotification = (TextView)dashboardActivity.findViewById(R.id.action_bar_notification_left);
        this.centerNotification = (TextView)dashboardActivity.findViewById(R.id.action_bar_notification_center);
        this.rightNotification = (TextView)dashboardActivity.findViewById(R.id.action_bar_notification_right);
        this.timerText = (TextView)dashboardActivity.findViewById(R.id.action_bar_free_coins_timer);
        this.freeCoinsNotification = (TextView)dashboardActivity.findViewById(R.id.action_bar_free_coins_notification);
        this.coinIcon = (ImageView)dashboardActivity.findViewById(R.id.action_bar_free_coins_icon);
        AppUtils.checkNetwork(this.activityRef.get().getApplicationContext(), new NetworkResultCallback(this, 28));
        this.grayFilter = AppUtils.createGrayFilter();
        this.coinIcon.setOnClickListener(new ViewClickListener(this, 5));
    }

    /**
     * With received true, fills the banner as text, amount with a coin drawable, then text, and
     * slides it in. With received false only an amount of 404 acts: it shows the error state and
     * reruns the network check with a FreeCoinsDialogListener. Any other amount changes nothing.
     */
    public void showReward(Context context, boolean received, int amount) {
        if (received) {
            this.leftNotification.setText(R.string.action_bar_notification_coins_received);
            this.rightNotification.setText(R.string.action_bar_notification_coins_text);
            this.centerNotification.setText(String.valueOf(amount));
            this.centerNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
            this.centerNotification.setCompoundDrawablePadding(10);
            ViewAnimations.startBreathing(this.centerNotification);
            PieceAnimationListener pieceAnimationListener = new PieceAnimationListener(1, this, context);
            ViewAnimations.slideInLayout(this.notificationLayout, amount, pieceAnimationListener);
        } else if (amount == 404) {
            ViewAnimations.stopBreathing(this.coinIcon);
            this.coinIcon.setColorFilter(this.grayFilter);
            this.freeCoinsNotification.setText(R.string.loading_ad_error);
            ViewAnimations.slideUpIn(500, this.freeCoinsNotification);
            this.coinIcon.setEnabled(false);
            DashboardActivity dashboardActivity = this.activityRef.get();
            AppUtils.checkNetwork(dashboardActivity, new FreeCoinsDialogListener(dashboardActivity, true, false));
        }
    }

    /**
     * Cancelling before dropping the reference stops further tick and finish callbacks; afterwards
     * getRemainingMillis returns 0.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public CountDownTimer getTimer() {
        return this.timer;
    }

    /**
     * Holds the full duration until the first tick, then the last tick's value, and 0 after
     * finishing or with no timer.
     */
    public long getRemainingMillis() {
        if (this.timer != null) {
            return this.timer.remainingMillis;
        }
        return 0L;
    }

    public void playIconAnimation() {
        if (this.freeCoinsNotification.getVisibility() == View.VISIBLE) {
            ViewAnimations.slideOutDown(this.freeCoinsNotification);
        }
        this.coinIcon.setEnabled(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.coinIcon, View.ROTATION, 0.0f, 20.0f);
        // The cycle interpolator outputs a sine from -1 to 1, so the icon swings between -20 and
        // 20 degrees seven times, one swing per 200 ms over 1400 ms.
        objectAnimator.setInterpolator(new CycleInterpolator(7.0f));
        objectAnimator.setDuration(1400L).start();
        objectAnimator.addListener(new ViewAnimatorListener(this, 9));
    }

    public void showCoinIcon() {
        ViewAnimations.playBounceRotate(this.coinIcon);
    }

    /**
     * The stored time defaults to 0, so with nothing saved no positive time counts as waiting.
     * Example: now 1,000,000 and stored 1,060,000 start a 60,000 ms countdown.
     */
    public void updateTimer(long currentTimeMillis) {
        long rewardTime = AppPreferences.getInstance().sharedPreferences.getLong("TIME_OPEN_COIN_REWARD", 0L);
        boolean isWaiting = currentTimeMillis < rewardTime;
        // The ad check comes first, so the stored time is ignored while adLoaded is false.
        if (!this.adLoaded) {
            ViewAnimations.stopBreathing(this.coinIcon);
            this.coinIcon.setColorFilter(this.grayFilter);
            this.freeCoinsNotification.setText(R.string.loading_ad_error);
            ViewAnimations.slideUpIn(500, this.freeCoinsNotification);
            this.coinIcon.setEnabled(false);
        } else if (isWaiting) {
            // Any earlier countdown is cancelled so two timers never write the same text.
            this.cancelTimer();
            this.coinIcon.setColorFilter(this.grayFilter);
            ViewAnimations.slideUpIn(500, this.timerText);
            ViewAnimations.slideOutDown(this.freeCoinsNotification);
            this.timer = new RewardCountdownTimer(this, rewardTime - currentTimeMillis);
            this.coinRewardAvailable = false;
        } else {
            this.coinIcon.clearColorFilter();
            this.freeCoinsNotification.setText("1");
            ViewAnimations.startBreathing(this.coinIcon);
            ViewAnimations.slideUpIn(500, this.freeCoinsNotification);
            this.coinIcon.setEnabled(true);
            this.coinRewardAvailable = true;
        }
    }

    /**
     * Posting to the view runs the update on the UI thread. With finished true, the task also
     * clears the timer and reruns updateTimer with the current time.
     */
    public void updateTimerText(String text, boolean finished) {
        if (this.timerText == null) {
            return;
        }
        TimeUpdateTask timeUpdateTask = new TimeUpdateTask(1, this, text, finished);
        this.timerText.post(timeUpdateTask);
    }
}
