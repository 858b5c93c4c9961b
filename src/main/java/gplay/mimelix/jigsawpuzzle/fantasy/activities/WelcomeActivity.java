/*
 * The launch activity. It shows a splash: the platform splash screen on API 23 and up, otherwise a
 * hand-built logo that shrinks and springs back. It then leads the user to DashboardActivity
 * through a welcome dialog and an ad-consent check. showWelcomeScreen is the hub. On first launch
 * it builds and shows the dialog. Later, while consentGiven is false, it calls loadConsent.
 * loadConsent may call handleConsentStatus, which clears the first-launch flag, sets consentGiven
 * and calls showWelcomeScreen again, which this time opens the dashboard and finishes.
 * consentInformation is created in onCreate and must exist before either consent method runs.
 */
package gplay.mimelix.jigsawpuzzle.fantasy.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.google.android.ump.ConsentInformation;

import app.ui.ClickWrapper;
import app.ui.EnsureDialog;
import app.ui.DecayingOscillatorInterpolator;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard.DashboardActivity;

import app.ads.ConsentInfoHolder;
import app.ads.ViewAnimatorListener;

import app.welcome.listeners.AdHost;
import app.welcome.listeners.WelcomeLoadCallback;
import app.welcome.listeners.WelcomeTaskRunnable;
import app.welcome.listeners.WelcomeClickListener;
import app.welcome.listeners.WelcomeAnimationListener;

import app.splash.SplashScreenBuilder;
import app.splash.SplashViewProvider;
import splash.SplashScreenBuilderApi31;

import app.action.ActivityTransitions;

import core.AppPreferences;
import core.BackCallback;

import utils.AppUtils;
import utils.PrefUtils;
import utils.WindowUtils;

public class WelcomeActivity extends AdHost {

    /**
     * Starts false. Once it is true, showWelcomeScreen opens the dashboard on launches after the
     * first instead of checking consent again.
     */
    public boolean consentGiven = false;

    /**
     * Chooses the dialog's second message: welcome_sub_message in White when true,
     * check_network_text in Salmon when false.
     */
    public boolean hasNetwork;

    public ConsentInfoHolder consentInformation;

    /**
     * Keeps the last dialog built so onDestroy can dismiss it.
     */
    public EnsureDialog welcomeDialog;

    public ImageView logoView;
    public SplashViewProvider splashViewProvider;

    /**
     * Status REQUIRED returns without showing anything. Statuses UNKNOWN, NOT_REQUIRED and
     * OBTAINED allow ads, set consentGiven and run showWelcomeScreen again. Any other value does
     * nothing.
     */
    public final void handleConsentStatus() {
        int status = consentInformation.info.getConsentStatus();
        if (status == ConsentInformation.ConsentStatus.REQUIRED) {
            // Under REQUIRED, consentGiven stays false and no further screen is started from here.
            PrefUtils.putBoolean(
                    AppPreferences.getInstance().sharedPreferences, "key_can_show_ads", false);
        } else {
            if (!(status == ConsentInformation.ConsentStatus.UNKNOWN || status == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
                if (status != ConsentInformation.ConsentStatus.OBTAINED) {
                    return;
                }
            }
            // Clearing is_first_time_launch and setting consentGiven means the showWelcomeScreen
            // call below takes the dashboard branch.
            AppPreferences.getInstance().sharedPreferences.edit()
                    .putBoolean("key_can_show_ads", true).apply();
            PrefUtils.putBoolean(
                    AppPreferences.getInstance().sharedPreferences, "is_first_time_launch", false);
            consentGiven = true;
            showWelcomeScreen();
        }
    }

    public final void loadConsent() {
        // The WelcomeTaskRunnable runs on its own thread. The checks below read consent info on
        // the calling thread straight away, without waiting for it.
        Thread backgroundThread = new Thread(
                new WelcomeTaskRunnable(this, 1));
        backgroundThread.start();

        // When ads can't be requested yet, the status isn't handled here, so the activity stays
        // where it is.
        if (consentInformation.info.canRequestAds()) {
            handleConsentStatus();
        }
        // Rebuilds the options menu when the consent library asks for a privacy options entry
        // point.
        if (consentInformation.info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Shrinks the view to 20% over 1000 ms, then scales it back to full size over 800 ms with a
     * decaying oscillation, about 1.8 s in all. playSequentially starts the second set when the
     * first ends. onFinish is handed to the listener of the combined set.
     */
    public final void animateLogo(View view,
                             WelcomeTaskRunnable onFinish) {
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(
                view, View.SCALE_X, 1.0f, 0.2f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(
                view, View.SCALE_Y, 1.0f, 0.2f);
        AnimatorSet scaleDownSet = new AnimatorSet();
        scaleDownSet.playTogether(scaleDownX, scaleDownY);
        scaleDownSet.setDuration(1000);
        scaleDownSet.addListener(
                new ViewAnimatorListener(this, 2));

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(
                view, View.SCALE_X, 0.2f, 1.0f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(
                view, View.SCALE_Y, 0.2f, 1.0f);
        AnimatorSet scaleUpSet = new AnimatorSet();
        scaleUpSet.playTogether(scaleUpX, scaleUpY);
        scaleUpSet.setInterpolator(new DecayingOscillatorInterpolator(0.4, 14.0));
        scaleUpSet.setDuration(800);
        AnimatorSet combinedSet = new AnimatorSet();
        combinedSet.playSequentially(scaleDownSet, scaleUpSet);
        combinedSet.addListener(new WelcomeAnimationListener(0, this, onFinish));
        combinedSet.start();
    }

    public final void showWelcomeScreen() {
        // The default is true, so a missing key counts as a first launch.
        if (AppPreferences.getInstance().sharedPreferences.getBoolean("is_first_time_launch", true)) {
            String subtitle = this.getString(R.string .welcome_sub_title);
            String content = this.getString(R.string .welcome_message);
            String content2 = this.getString(hasNetwork ? R.string .welcome_sub_message : R.string .check_network_text);
            String linkText = this.getString(R.string .welcome_see_policy);
            String footerText = this.getString(R.string .welcome_footer);
            String positiveText = this.getString(R.string .welcome_i_agree);
            EnsureDialog bottomDialog = new EnsureDialog(this);
            bottomDialog.buildView();
            bottomDialog.centerWindow();
            bottomDialog.setCancelable(false);
            int content2Color = hasNetwork ? R.color .White : R.color .Salmon;
            bottomDialog.titleLayout.setVisibility(View.GONE);
            float subtitleTextSize = this.getResources().getDimension(R.dimen .text_size_medium);
            // For each text an empty string hides its view. Placeholder text is still set, so the
            // view never keeps stale content.
            if ("".equals(subtitle)) {
                bottomDialog.subtitleText.setVisibility(View.GONE);
                bottomDialog.subtitleText.setText("subtitle");
            } else {
                bottomDialog.subtitleText.setVisibility(View.VISIBLE);
                bottomDialog.subtitleText.setText(subtitle);
            }
            bottomDialog.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleTextSize);
            float contentTextSize = this.getResources().getDimension(R.dimen .text_size_normal);
            if ("".equals(content)) {
                bottomDialog.contentText.setVisibility(View.GONE);
                bottomDialog.contentText.setText("content");
            } else {
                bottomDialog.contentText.setVisibility(View.VISIBLE);
                bottomDialog.contentText.setText(content);
            }
            bottomDialog.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            int content2ActualColor = ContextCompat.getColor(this, content2Color);
            if ("".equals(content2)) {
                bottomDialog.content2Text.setVisibility(View.GONE);
                bottomDialog.content2Text.setText("content");
            } else {
                bottomDialog.content2Text.setVisibility(View.VISIBLE);
                bottomDialog.content2Text.setText(content2);
            }
            bottomDialog.content2Text.setTextColor(content2ActualColor);
            int linkColor = ContextCompat.getColor(this, R.color .White);
            float linkTextSize = this.getResources().getDimension(R.dimen .text_size_small);
            // Mode 0 handles the policy link. It is wrapped in a ClickWrapper bound to the dialog.
            // The agree button below uses mode 1.
            WelcomeClickListener clickListener = new WelcomeClickListener(this, 0);
            if ("".equals(linkText)) {
                bottomDialog.linkText.setVisibility(View.GONE);
                bottomDialog.linkText.setText("text");
            } else {
                bottomDialog.linkText.setVisibility(View.VISIBLE);
                bottomDialog.linkText.setText(linkText);
            }
            bottomDialog.linkText.setTextColor(linkColor);
            bottomDialog.linkText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, linkTextSize);
            bottomDialog.linkText.setOnClickListener(
                    new ClickWrapper(bottomDialog, clickListener, 3));
            float footerTextSize = this.getResources().getDimension(R.dimen .text_size_small);
            // The footer is only hidden when empty; no placeholder text is set.
            if ("".equals(footerText)) {
                bottomDialog.footerText.setVisibility(View.GONE);
            } else {
                bottomDialog.footerText.setVisibility(View.VISIBLE);
                bottomDialog.footerText.setText(footerText);
            }
            bottomDialog.footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
            float positiveTextSize = this.getResources().getDimension(R.dimen .text_size_normal);
            bottomDialog.setCenterButton(positiveText, positiveTextSize, true,
                    new WelcomeClickListener(this, 1));
            // Stored before the lifecycle check, so onDestroy can dismiss it even if it was never
            // shown.
            welcomeDialog = bottomDialog;
            // Showing a dialog on a finishing or destroyed activity would fail, so it is skipped
            // then.
            if (!isFinishing() && !isDestroyed()) {
                welcomeDialog.showFullscreen();
            }
        } else if (!consentGiven) {
            loadConsent();
        } else {
            Intent intent = new Intent(this, DashboardActivity.class);
            // CLEAR_TASK with NEW_TASK empties the current task, so Back from the dashboard cannot
            // return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        this.getWindow().setSharedElementsUseOverlay(false);
        this.setExitSharedElementCallback(
                new MaterialContainerTransformSharedElementCallback());
        // Read once and reused for the system-bar check further down.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 23) {
            // The splash theme and splash builder are applied before super.onCreate. API 31 and up
            // gets the SplashScreenBuilderApi31 variant.
            this.setTheme(R.style .AppTheme_Splash);
            SplashScreenBuilder splashScreen;
            if (Build.VERSION.SDK_INT >= 31) {
                splashScreen = new SplashScreenBuilderApi31(this);
            } else {
                splashScreen = new SplashScreenBuilder(this);
            }
            splashScreen.applyThemeAttributes();
            splashScreen.show(new WelcomeLoadCallback(this));
            super.onCreate(bundle);
        } else {
            // Below API 23 the splash is built in code: a centered logo loaded by Glide and then
            // animated.
            this.setTheme(R.style .AppTheme);
            super.onCreate(bundle);
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            logoView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            logoView.setLayoutParams(params);
            logoView.setBackgroundColor(Color.TRANSPARENT);
            container.addView(logoView);
            // Center-cropped, high priority, ARGB_8888 decoding, with both source and transformed
            // images cached on disk.
            RequestOptions options = new RequestOptions().centerCrop()
                    .priority(Priority.HIGH)
                    .encodeFormat(Bitmap.CompressFormat.PNG)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .load(R.drawable .splash_logo)
                    .apply(options).into(logoView);
            // Mode 0 is the runnable that runs when the logo animation completes.
            WelcomeTaskRunnable onFinishRunnable = new WelcomeTaskRunnable(this, 0);
            animateLogo(logoView, onFinishRunnable);
            setContentView(container);
        }
        // Created after both splash branches. loadConsent and handleConsentStatus depend on it.
        consentInformation = new ConsentInfoHolder(this);
        Window window = this.getWindow();
        if (sdkInt >= 30) {
            // System bars are hidden only on API 30 and up.
            WindowUtils.hideSystemBars(window);
        }
        // Registered as enabled and tied to this activity's lifecycle, so it handles Back presses
        // while the activity is around.
        BackCallback callback = new BackCallback(true);
        this.getOnBackPressedDispatcher().addCallback(
                this, callback);
        // The result of the network check comes back through a new WelcomeLoadCallback.
        AppUtils.checkNetwork(this,
                new WelcomeLoadCallback(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismissed at once: the window goes with the activity, before a posted dismissal would
        // run.
        if (welcomeDialog != null) {
            welcomeDialog.dialog.dismiss();
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and the recent-apps preview. onResume never
     * clears it, so it stays set after the first pause.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // API 34 and up uses the ActivityTransitions helper. Older versions fall back to
        // overridePendingTransition with the fade animations.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityTransitions.applyWelcomeFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
