/*
 * Counts down to a reward time for either notification view, ticking once a second. The kind
 * field, fixed by which constructor ran, picks how each tick and the finish are reported. The gift
 * owner gets a TimeUpdateTask posted to its timer view, and the coin owner gets a call to
 * updateTimerText. Each tick stores the remaining time and sends it as formatted hours, minutes
 * and seconds.
 */
package app.ads;

import android.os.CountDownTimer;
import android.view.View;

import utils.AppUtils;


public final class RewardCountdownTimer
extends CountDownTimer {
    // 0: owner is a GiftNotificationView, 1: owner is a CoinNotificationView
    public final int kind;
    public final Object owner;
    public long remainingMillis;

    public RewardCountdownTimer(GiftNotificationView giftNotificationView, long millisInFuture) {
        // The interval is 1000 ms, and start() runs inside the constructor, so a new instance is
        // already counting.
        super(millisInFuture, 1000L);
        this.kind = 0;
        this.owner = giftNotificationView;
        // Gives getRemainingMillis the full duration until the first tick overwrites it.
        this.remainingMillis = millisInFuture;
        this.start();
    }

    public RewardCountdownTimer(CoinNotificationView coinNotificationView, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.kind = 1;
        this.owner = coinNotificationView;
        this.remainingMillis = millisInFuture;
        this.start();
    }

    @Override
    public final void onFinish() {
        switch (this.kind) {
            case 0:
                this.cancel();
                // Zeroing here makes the owner's getRemainingMillis report 0 after the end.
                this.remainingMillis = 0L;
                GiftNotificationView giftNotificationView = (GiftNotificationView)this.owner;
                View view = giftNotificationView.giftTimer;
                // The gift path checks for a missing view itself; for coins, updateTimerText makes
                // that check.
                if (view == null) return;
                view.post(new TimeUpdateTask(0, giftNotificationView, "", true));
                return;
            default:
                this.cancel();
                this.remainingMillis = 0L;
                ((CoinNotificationView)this.owner).updateTimerText("", true);
                return;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (this.kind) {
            case 0:
                this.remainingMillis = millisUntilFinished;
                String giftTimeText = AppUtils.formatHoursMinutesSeconds(millisUntilFinished);
                GiftNotificationView giftNotificationView = (GiftNotificationView)this.owner;
                View view = giftNotificationView.giftTimer;
                if (view == null) return;
                view.post(new TimeUpdateTask(0, giftNotificationView, giftTimeText, false));
                return;
            default:
                this.remainingMillis = millisUntilFinished;
                String coinTimeText = AppUtils.formatHoursMinutesSeconds(millisUntilFinished);
                ((CoinNotificationView)this.owner).updateTimerText(coinTimeText, false);
                return;
        }
    }}
