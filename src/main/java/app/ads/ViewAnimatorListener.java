/*
 * target is cast to the type that kind expects, so a mismatched pair fails with a
 * ClassCastException when the event fires. At the end of kind 7, the three notification texts are
 * filled before the layout slides in, and the slide receives the coin amount. Kind 9 hands off to
 * a network check whose listener opens the free-coins dialog. Any kind not handled falls through
 * silently at both start and end.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.action.FreeCoinsDialogListener;
import app.ads.CoinNotificationView;
import app.ads.GiftNotificationView;
import app.ads.ViewAnimations;
import app.jigsaw.ui.ActionAnimationListener;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import utils.AppUtils;

/**
 * Animation listener chosen by kind: 5 shows the view when a fade-in starts; 7 reveals the gift's
 * coins once the gift icon stops shaking; 9 opens the free-coins flow once the coin icon stops
 * shaking. Kinds 2 and 4 do nothing.
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public ViewAnimatorListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 5) {
            ((View) target).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 7 -> {
                GiftNotificationView view = (GiftNotificationView) target;
                // A gift holds 10 to 50 coins.
                int amount = 10 + view.random.nextInt(41);
                view.leftNotification.setText(R.string.action_bar_notification_coins_received);
                view.rightNotification.setText(R.string.action_bar_notification_coins_text);
                view.centerNotification.setText(String.valueOf(amount));
                view.centerNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_coin, 0, 0, 0);
                // This sets 10 pixels of padding between the coin icon and the amount text.
                view.centerNotification.setCompoundDrawablePadding(10);
                ViewAnimations.slideInLayout(view.notificationLayout, amount, new ActionAnimationListener(view, 2));
            }
            case 9 -> {
                // The activity is held weakly. If it has been collected, the end of the shake does
                // nothing and no network check starts.
                DashboardActivity activity = ((CoinNotificationView) target).activityRef.get();
                if (activity != null) {
                    AppUtils.checkNetwork(activity, new FreeCoinsDialogListener(activity, false, true));
                }
            }
            default -> {
            }
        }
    }
}
