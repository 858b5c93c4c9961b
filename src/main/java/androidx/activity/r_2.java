package androidx.activity;

import android.view.View;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import app.puzzle.dashboard.PuzzleAdapter2;
import app.views.ItemViewHolder;
import audio.SoundPlayer;
import app.splash.SplashViewHost;
import app.ads.GiftNotificationView;
import app.ads.ViewAnimations;
import app.welcome.listeners.WelcomeLoadCallback;
import app.welcome.listeners.WelcomeTaskRunnable;

// Runs one of several callbacks, chosen by the kind passed in.
public final class r_2 implements Runnable {
    public final int n;
    public final Object o;
    public final Object p;

    public r_2(int kind, Object target, Object payload) {
        this.n = kind;
        this.o = target;
        this.p = payload;
    }

    @Override
    public final void run() {
        int kind = this.n;
        Object target = this.o;
        Object payload = this.p;
        // Each kind expects its own types in target and payload. A mismatched pair fails with
        // ClassCastException, and any kind not listed below reaches the default branch.
        switch (kind) {
            case 4:
                androidx.cardview.widget.b_2 splashScreenViewProvider = (androidx.cardview.widget.b_2) target;
                WelcomeLoadCallback finalListener = (WelcomeLoadCallback) payload;
                ((SplashViewHost) splashScreenViewProvider.o).getSplashScreenView().bringToFront();
                WelcomeActivity activity = finalListener.activity;
                // The activity keeps the provider so it can reach the splash views later.
                activity.splashDialog = splashScreenViewProvider;
                activity.animateLogo(((SplashViewHost) splashScreenViewProvider.o).getIconView(), new WelcomeTaskRunnable(activity, 2));
                return;
            case 11:
                PuzzleAdapter2 puzzleAdapter2 = (PuzzleAdapter2) target;
                ItemViewHolder itemViewHolder = (ItemViewHolder) payload;
                SoundPlayer.play(puzzleAdapter2.context, R.raw.stars);
                ViewAnimations.fadeInBounce(1000, itemViewHolder.itemView);
                itemViewHolder.flipped = false;
                View content = itemViewHolder.contentView;
                content.setAlpha(1.0f);
                // The value 4 is View.INVISIBLE, so the badge is hidden but keeps its layout
                // space.
                itemViewHolder.badge.setVisibility(4);
                ViewAnimations.fadeInBounce(800, content);
                return;
            default:
                DashboardActivity dashboardActivity = (DashboardActivity) target;
                long[] timerValues = (long[]) payload;
                // The view is created on first use and reused on later ticks.
                if (dashboardActivity.consentHelper == null) {
                    dashboardActivity.consentHelper = new GiftNotificationView(dashboardActivity);
                }
                GiftNotificationView giftNotificationView = dashboardActivity.consentHelper;
                if (giftNotificationView != null) {
                    // Only the first element is read, so the payload must hold at least one value.
                    giftNotificationView.updateTimer(timerValues[0]);
                    return;
                }
                return;
        }
    }
}
