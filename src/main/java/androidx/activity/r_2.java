package androidx.activity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.database.core.TokenProvider;
import com.google.firebase.internal.InternalTokenResult;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import app.puzzle.dashboard.PuzzleAdapter2;
import checks.Preconditions;
import fonts.FontRetrievalCallback;
import holders.ItemViewHolder;
import profiling.AsyncHandlerFactory;
import profiling.ProfileInstallRunnable;
import sound.SoundPlayer;
import splash.SplashScreenViews;
import app.ads.GiftNotificationView;
import app.ads.ViewAnimations;
import violations.Violation;
import violations.ViolationListener;
import violations.ViolationPolicy;
import app.welcome.listeners.WelcomeLoadCallback;
import app.welcome.listeners.WelcomeTaskRunnable;

import java.util.Random;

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
            case 0:
                s_2 owner = (s_2) target;
                i0_2 dispatcher = (i0_2) payload;
                // Both values must be non-null before the observer is added.
                Preconditions.checkNotNull(owner, "this$0");
                Preconditions.checkNotNull(dispatcher, "$dispatcher");
                s_2._access$addObserverForBackInvoker(owner, dispatcher);
                return;
            case 2:
                ViewTransition.a((ViewTransition) target, (View[]) payload);
                return;
            case 3:
                ((FontRetrievalCallback) target).onFontRetrieved((Typeface) payload);
                return;
            case 4:
                androidx.cardview.widget.b_2 splashScreenViewProvider = (androidx.cardview.widget.b_2) target;
                WelcomeLoadCallback finalListener = (WelcomeLoadCallback) payload;
                Preconditions.checkNotNull(splashScreenViewProvider, "$splashScreenViewProvider");
                Preconditions.checkNotNull(finalListener, "$finalListener");
                ((SplashScreenViews) splashScreenViewProvider.o).getSplashScreenView().bringToFront();
                WelcomeActivity activity = finalListener.activity;
                // The activity keeps the provider so it can reach the splash views later.
                activity.splashDialog = splashScreenViewProvider;
                activity.animateLogo(((SplashScreenViews) splashScreenViewProvider.o).getIconView(), new WelcomeTaskRunnable(activity, 2));
                return;
            case 6:
                Violation violation = (Violation) payload;
                ViolationListener violationListener = ViolationPolicy.listener;
                Preconditions.checkNotNull(violation, "$violation");
                // Running this kind always ends by throwing the violation on the current thread.
                throw violation;
            case 7:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) target;
                Context context = (Context) payload;
                profileInstallerInitializer.getClass();
                // On API 28 and later the handler is asynchronous, so its messages are not held
                // back by sync barriers on the main looper.
                Handler createAsync = Build.VERSION.SDK_INT >= 28 ? AsyncHandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The bound is always 1000, so the delay is 5000 to 5999 ms; a draw of 250 gives
                // 5250 ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                createAsync.postDelayed(new ProfileInstallRunnable(context, 0), nextInt + 5000);
                return;
            case 8:
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) payload;
                int i = JobInfoSchedulerService.n;
                // Passing false reports the job as done and asks the system not to reschedule it.
                jobService.jobFinished(jobParameters, false);
                return;
            case 9:
                AndroidAppCheckTokenProvider.c((TokenProvider.TokenChangeListener) target, (AppCheckTokenResult) payload);
                return;
            case 10:
                AndroidAuthTokenProvider.c((TokenProvider.TokenChangeListener) target, (InternalTokenResult) payload);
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
