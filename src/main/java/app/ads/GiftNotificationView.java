/*
 * Runs the gift icon in the dashboard action bar the same way the coin view runs its icon.
 * updateTimer chooses a grayed error state, a waiting state with a RewardCountdownTimer, or an
 * enabled breathing state. It bases that choice on adLoaded and a stored gift-open time. Unlike
 * the coin view, it has no text-update method: the timer posts gift TimeUpdateTasks straight to
 * giftTimer. When that countdown ends, the activity is asked to schedule an ad refresh instead of
 * updateTimer being called again.
 */
package app.ads;

import android.animation.ObjectAnimator;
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
import java.util.Random;

import core.AppPreferences;

import app.ui.ViewClickListener;

import utils.AppUtils;

public class GiftNotificationView {
    public final ColorMatrixColorFilter grayFilter;
    public final WeakReference<DashboardActivity> activityRef;
    public final Random random = new Random();
    public final RelativeLayout notificationLayout;
    public final TextView giftNotification;
    public final TextView leftNotification;
    public final TextView centerNotification;
    public final TextView rightNotification;
    public final TextView giftTimer;
    public final ImageView giftIcon;
    /**
     * False until set elsewhere; while false, updateTimer only shows the error state.
     */
    public boolean adLoaded;
    public RewardCountdownTimer timer;
    /**
     * Reported by isGiftAvailable; set false while waiting and true once the gift is ready.
     */
    public boolean giftAvailable = true;

    public GiftNotificationView(DashboardActivity dashboardActivity) {
        this.activityRef = new WeakReference<DashboardActivity>(dashboardActivity);
        this.notificationLayout = dashboardActivity.findViewById(R.id.action_bar_notification_layout);
        this.giftNotification = dashboardActivity.findViewById(R.id.action_bar_gift_notification);
        this.leftNotification = dashboardActivity.findViewById(R.id.action_bar_notification_left);
        this.centerNotification = dashboardActivity.findViewById(R.id.action_bar_notification_center);
        this.rightNotification = dashboardActivity.findViewById(R.id.action_bar_notification_right);
        this.giftTimer = dashboardActivity.findViewById(R.id.action_bar_gift_timer);
        this.giftIcon = dashboardActivity.findViewById(R.id.action_bar_gift_icon);
        AppUtils.checkNetwork(this.activityRef.get().getApplicationContext(), new NetworkResultCallback(this, 27));
        this.grayFilter = AppUtils.createGrayFilter();
        this.giftIcon.setOnClickListener(new ViewClickListener(this, 4));
    }

    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public CountDownTimer getTimer() {
        return this.timer;
    }

    public long getRemainingMillis() {
        if (this.timer != null) {
            return this.timer.remainingMillis;
        }
        return 0L;
    }

    public boolean isGiftAvailable() {
        return this.giftAvailable;
    }

    /**
     * Hides a visible badge and disables the icon before the 1400 ms shake. The attached listener
     * handles what follows the animation.
     */
    public void playGiftAnimation() {
        if (this.giftNotification.getVisibility() == View.VISIBLE) {
            ViewAnimations.slideOutDown(this.giftNotification);
        }
        this.giftIcon.setEnabled(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.giftIcon, View.ROTATION, 0.0f, 20.0f);
        objectAnimator.setInterpolator(new CycleInterpolator(7.0f));
        objectAnimator.setDuration(1400L).start();
        objectAnimator.addListener(new ViewAnimatorListener(this, 7));
    }

    public void showGiftIcon() {
        ViewAnimations.playBounceRotate(this.giftIcon);
    }

    /**
     * The stored time defaults to 0, so with none saved the gift counts as ready. Example: now
     * 5,000 and stored 65,000 give a 60,000 ms countdown.
     */
    public void updateTimer(long currentTimeMillis) {

        long giftTime = AppPreferences.getInstance().sharedPreferences.getLong("TIME_OPEN_GIFT", 0L);
        boolean isWaiting = currentTimeMillis < giftTime;
        if (!this.adLoaded) {
            ViewAnimations.stopBreathing(this.giftIcon);
            this.giftIcon.setColorFilter(this.grayFilter);
            this.giftNotification.setText(R.string.loading_ad_error);
            ViewAnimations.slideUpIn(500, this.giftNotification);
            this.giftIcon.setEnabled(false);
            // Returning here skips both timer branches, so giftAvailable keeps its previous value.
            return;
        }
        if (isWaiting) {
            // Stops any running countdown so only the new one updates giftTimer.
            this.cancelTimer();
            this.giftIcon.setColorFilter(this.grayFilter);
            ViewAnimations.slideUpIn(500, this.giftTimer);
            ViewAnimations.slideOutDown(this.giftNotification);
            this.timer = new RewardCountdownTimer(this, giftTime - currentTimeMillis);
            this.giftAvailable = false;
        } else {
            this.giftIcon.clearColorFilter();
            this.giftNotification.setText("1");
            ViewAnimations.startBreathing(this.giftIcon);
            ViewAnimations.slideUpIn(500, this.giftNotification);
            this.giftIcon.setEnabled(true);
            this.giftAvailable = true;
        }
    }
}
