/*
 * Lets one Runnable class carry several UI steps: the constructor stores kind, target and payload,
 * and run picks the step from kind and casts the other two. Kind 4 finishes the splash setup on
 * the WelcomeActivity. Kind 11 replays the reveal of a puzzle thumbnail, and every other kind
 * refreshes the dashboard's gift timer.
 */
package app.tasks;

import android.view.View;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import app.puzzle.dashboard.PuzzleGridAdapter;
import app.views.ItemViewHolder;
import audio.SoundPlayer;
import app.splash.SplashViewProvider;
import app.ads.GiftNotificationView;
import app.ads.ViewAnimations;
import app.welcome.listeners.WelcomeLoadCallback;
import app.welcome.listeners.WelcomeTaskRunnable;

// Runs one of several callbacks, chosen by the kind passed in.
public final class UiCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public UiCallbackRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each kind expects its own types in target and payload. A mismatched pair fails with
        // ClassCastException, and any kind not listed below reaches the default branch.
        switch (kind) {
            case 4:
                SplashViewProvider splashScreenViewProvider = (SplashViewProvider) target;
                WelcomeLoadCallback finalListener = (WelcomeLoadCallback) payload;
                // Puts the splash view on top of its siblings before the logo animation runs on
                // its icon view.
                splashScreenViewProvider.host.getSplashScreenView().bringToFront();
                WelcomeActivity activity = finalListener.activity;
                // The activity keeps the provider so it can reach the splash views later.
                activity.splashViewProvider = splashScreenViewProvider;
                // The WelcomeTaskRunnable with kind 2 is passed to animateLogo together with the
                // icon view.
                activity.animateLogo(splashScreenViewProvider.host.getIconView(), new WelcomeTaskRunnable(activity, 2));
                return;
            case 11:
                // In kind 11 the adapter supplies only the context for the sound, and the holder
                // is the thumbnail shown again: first the whole item bounces in over 1000, then
                // its content over 800.
                PuzzleGridAdapter gridAdapter = (PuzzleGridAdapter) target;
                ItemViewHolder itemViewHolder = (ItemViewHolder) payload;
                SoundPlayer.play(gridAdapter.context, R.raw.stars);
                ViewAnimations.fadeInBounce(1000, itemViewHolder.itemView);
                // Clearing flipped and restoring full alpha means a holder left faded or flipped
                // by an earlier effect starts the bounce in its plain state.
                itemViewHolder.flipped = false;
                View content = itemViewHolder.contentView;
                content.setAlpha(1.0f);
                // The value 4 is View.INVISIBLE, so the badge is hidden but keeps its layout
                // space.
                itemViewHolder.badge.setVisibility(4);
                ViewAnimations.fadeInBounce(800, content);
                return;
            default:
                // In the default branch, target must be the DashboardActivity and payload a long
                // array.
                DashboardActivity dashboardActivity = (DashboardActivity) target;
                long[] timerValues = (long[]) payload;
                // The view is created on first use and reused on later ticks.
                if (dashboardActivity.giftNotificationView == null) {
                    dashboardActivity.giftNotificationView = new GiftNotificationView(dashboardActivity);
                }
                GiftNotificationView giftNotificationView = dashboardActivity.giftNotificationView;
                if (giftNotificationView != null) {
                    // Only the first element is read, so the payload must hold at least one value.
                    giftNotificationView.updateTimer(timerValues[0]);
                    return;
                }
                return;
        }
    }
}
