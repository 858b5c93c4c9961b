/*
 * Runs the puzzle dashboard screen: it hosts the category and difficulty fragments under a custom
 * action bar and drives two timed rewards, a gift icon and a free-coins icon that plays a rewarded
 * ad. Readiness of each reward is stored in AppPreferences as the next allowed time.
 * updateGiftState and updateCoinRewardState compare that time with a given current time, then
 * either start a countdown or arm a click handler; the click path animates the icon, stores the
 * new next time and ends in addRandomGift or the rewarded-ad flow. Granted coins pass through
 * showGiftNotification, GiftRevealListener and GiftRevealRunnable to animateCoinsGained, which
 * adds them to CoinManager. All dialogs share the single popupDialog field, and ads, puzzle sync
 * and the rate prompt run only when onCreate found a network.
 */
package com.mimelix.jigsaw.activities.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.welcome.listeners.AdHost;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import com.mimelix.jigsaw.activities.dashboard.callbacks.DashboardCallbacks;
import com.mimelix.jigsaw.activities.dashboard.callbacks.DashboardFragment;
import app.puzzle.ui.DifficultyFragment;
import app.puzzle.ui.PuzzleCategoryFragment;
import audio.MusicPlayer;
import audio.SoundPlayer;
import com.mimelix.jigsaw.global.Analytics;
import com.mimelix.jigsaw.global.AdPolicy;
import com.mimelix.jigsaw.global.AppPreferences;
import com.mimelix.jigsaw.global.CoinManager;
import com.mimelix.jigsaw.global.DisplayUtils;
import com.mimelix.jigsaw.global.GiftValues;
import com.mimelix.jigsaw.global.Logger;
import com.mimelix.jigsaw.loaders.NewsChecker;
import com.mimelix.jigsaw.loaders.UpdateChecker;
import app.rating.RateDialog;
import com.mimelix.jigsaw.timers.RewardSoundTimer;
import com.mimelix.jigsaw.ui.MessageDialogBuilder;
import com.mimelix.jigsaw.ui.PopupBuilder;
import app.ui.DecayingOscillatorInterpolator;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.AppUtils;

/**
 * Registers itself with CoinManager in initCoinManager and with UpdateChecker and NewsChecker in
 * onCreate; onDestroy removes only the CoinManager registration.
 */
public class DashboardActivity extends AdHost
        implements DashboardCallbacks, CoinManager.CoinListener,
        UpdateChecker.UpdateListener, NewsChecker.NewsListener {

    /**
     * Preference key for the time at which free coins can be claimed again, in the same clock as
     * the timeCurrent passed to updateCoinRewardState; handleCoinRewardClick stores timeCurrent
     * plus the rewarded-ad interval here.
     */
    private static final String TIME_OPEN_COIN_REWARD = "TIME_OPEN_COIN_REWARD";
    /**
     * Gift counterpart of the key above, written by handleGiftClick as timeCurrent plus the gift
     * interval and read by updateGiftState.
     */
    private static final String TIME_OPEN_GIFT = "TIME_OPEN_GIFT";
    /**
     * Request codes handed to RewardSoundTimer, so that each reminder belongs to either the gift
     * reward or the free-coins reward.
     */
    private static final int GIFT_REQUEST = 101;
    private static final int FREE_COINS_REQUEST = 102;

    /**
     * Holds the exit interstitial only between its load and its display;
     * onAdShowedFullScreenContent, both load failures and onDestroy set it back to null.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Set when a rewarded ad loads and cleared when it is dismissed, so the next claim finds no ad
     * and showRewardedAd falls back to showFreeCoinsDialog(true), which loads a fresh one.
     */
    private RewardedAd rewardedAd;

    private final String TAG = Logger.createTag("DashboardActivity");
    /**
     * Set by the earned-reward listener while the ad plays and read when the ad is dismissed, to
     * choose between the 60-coin grant and the sorry dialog; every successful or failed load
     * resets it to false.
     */
    private boolean rewardEarned = false;
    /**
     * Assigned only in onCreate; onCreate, showExitDialog and onResume all branch on it.
     */
    private boolean hasNetwork;
    /**
     * True until the user confirms the free-coins intro dialog; while it is true, a loaded
     * rewarded ad only raises the new notice instead of being shown at once.
     */
    private boolean rewardedAdFirstTime = true;
    /**
     * Set by the failed-load branch of addRandomCoinReward; afterwards updateCoinRewardState
     * slides the free-coins notice out and skips the icon pulse, and closing the intro dialog no
     * longer puts the 1 badge back.
     */
    private boolean rewardLoadFailed = false;

    /**
     * The one dialog slot shared by every dialog in this class. Building a new dialog drops the
     * reference to the old one, and the delayed close and OK handlers dismiss whatever the slot
     * holds at the moment they run.
     */
    private MessageDialogBuilder popupDialog;
    /**
     * At most one countdown of each kind runs at a time: the state update methods cancel the old
     * timer before creating a new one, and onDestroy cancels both.
     */
    private GiftTimer giftTimer;
    private CoinRewardTimer coinRewardTimer;
    /**
     * Shared click feedback for all action-bar buttons; its start listener plays the click sound,
     * so every button that starts it also clicks.
     */
    private Animation springAnimation;
    /**
     * Zero-saturation filter, built in onCreate, that greys a reward icon while its cooldown runs
     * or while no ad or network is available.
     */
    private ColorMatrixColorFilter grayscaleFilter;

    /**
     * Set through setDashboardFragment; refreshList is called on it each time a puzzle category
     * arrives from Firebase, and the call is skipped while it is null.
     */
    private DashboardFragment fragmentListener;

    private LinearLayout adContainer;
    /**
     * Package-private because GiftRevealRunnable slides this layout out once a reward has been
     * shown.
     */
    RelativeLayout notificationLayout;
    private ImageView giftIcon;
    public ImageView freeCoinsIcon;
    private TextView giftTimerText;
    private TextView freeCoinsTimerText;
    private TextView giftNotificationText;
    public TextView freeCoinsNotice;
    private TextView notificationLeftText;
    /**
     * Package-private so GiftRevealRunnable can clear the scale animation started on it by
     * addRandomGift and addRandomCoinReward.
     */
    TextView notificationCenterText;
    private TextView notificationRightText;


    @Override
    public void showDifficultyScreen(String puzzleType, int puzzleIndex) {
        // Show the difficulty screen for the chosen puzzle
        DifficultyFragment difficultyFragment = new DifficultyFragment();
        // Arguments for the difficulty screen: the puzzle type under item, the index under
        // difficulty, and reward fixed at 0 on this path.
        Bundle args = new Bundle();
        args.putString("item", puzzleType);
        args.putInt("difficulty", puzzleIndex);
        args.putInt("reward", 0);
        difficultyFragment.setArguments(args);
        // Replaces the current fragment and records the change on the back stack under Difficulty,
        // so onBackNavigation can pop back to the category list.
        getSupportFragmentManager().beginTransaction().replace(
                                    R.id.dashboard_fragment_container,
                                    difficultyFragment, "Difficulty")
                                    .addToBackStack("Difficulty")
                                    .commit();
        // The back button slides in and the menu button slides out; setupNavigation and
        // onBackNavigation run the reverse swap.
        findViewById(R.id.action_bar_back_button).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        findViewById(R.id.action_bar_back_button).setVisibility(View.VISIBLE);

        findViewById(R.id.action_bar_menu_button).startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        findViewById(R.id.action_bar_menu_button).setVisibility(View.GONE);
    }

    /**
     * Builds a cancelable dialog whose button opens url through WebLinkClickListener 600 ms after
     * the click, and whose close button dismisses it through CloseDialogClickListener.
     */
    @Override
    // Display a link dialog
    public void showLinkDialog(String url, String title, String message, String buttonText) {
        if (popupDialog != null) {
            popupDialog = null;
        }

        popupDialog = new MessageDialogBuilder(this).setup()
                .setGravity(Gravity.CENTER)
                .setTitle(title)
                .setCancelable(true)
                .setMessage(message)
                .setTipMessage(getString(R.string.dialog_thanks_2))
                .setButton(buttonText, new WebLinkClickListener(this, url))
                .setCloseListener(new CloseDialogClickListener(this));
        // The dialog is shown only while the activity is not finishing; otherwise it is built and
        // left unshown, and the same guard appears before every show call in this class.
        if (!this.isFinishing()) {
            popupDialog.show();
        }
    }

    /**
     * Not cancelable and no close listener is set; the update button opens the store page for
     * packageName 800 ms later through MarketLinkClickListener. Example title: category Fantasy
     * and version 2.1 give Fantasy - v2.1.
     */
    @Override
    public void showUpdateDialog(String packageName, String category, String message, String version) {
        // Display an update dialog that opens the store page
        String title = category + " - v" + version;
        if (popupDialog != null) {
            popupDialog = null;
        }

        popupDialog = new MessageDialogBuilder(this).setup()
                .setGravity(Gravity.CENTER)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setTipMessage(getString(R.string.dialog_thanks_2))
                .setButton(getString(R.string.dialog_update_button), new MarketLinkClickListener(this, packageName));
        if (!this.isFinishing()) {
            popupDialog.show();
        }
    }

    /**
     * Tries the store app's market URI first; when no activity can handle it, the
     * ActivityNotFoundException branch opens the same developer page through the web URL instead.
     */
    private void openDeveloperPage(String developerId) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://dev?id="+developerId));

        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/dev?id="+developerId));

        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException i) {
            startActivity(webIntent);
        }
    }

    // Open the market page
    final void openMarketPage(String packageName) {
        // Same two-step launch as openDeveloperPage, for one app's details page; package-private
        // so MarketLinkClickRunnable can call it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
        Intent uriIntent =new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException i) {
            startActivity(uriIntent);
        }
    }

    /**
     * Opens url in whichever app handles ACTION_VIEW for it; when none does, a short Invalid Url
     * toast is the only result. Package-private so WebLinkClickRunnable can call it.
     */
    final void openWebPage(String url) {
        String myUrl = Uri.encode(url, "UTF-8");
        Uri webpage = Uri.parse(Uri.decode(myUrl));
        Intent intent = new Intent(Intent.CATEGORY_BROWSABLE, webpage);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Invalid Url", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the non-cancelable main menu with four entries: more games, consent settings, privacy
     * policy and exit. Each entry runs its action 600 ms after the tap, posted to the main looper.
     */
    private void showMainMenu() {
        String title = getString(R.string.app_name);
        String moreGames = getString(R.string.bottom_popup_more_games);
        String privacyPolicy = getString(R.string.bottom_popup_privacy_policy);
        String exitGame = getString(R.string.bottom_popup_exit_game);

        new PopupBuilder(this)
                .setup()
                .setIcon(AppPreferences.getInstance().getPopupIcon())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle(title, ContextCompat.getColor(this, R.color.colorWhite))
                .addIconItem(moreGames + " (AD)", ContextCompat.getColor(this, R.color.colorDarkGrey), AppPreferences.getInstance().getMoreGamesIcon(), new PopupBuilder.PopupClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // More games opens the developer page whose id comes from
                                // AppPreferences and logs an analytics click event.
                                openDeveloperPage(AppPreferences.getInstance().getDeveloperId());
                                Analytics.logEvent("MoreGames", "Click", "(H) BottomPopup");
                            }
                        }, 600);
                    }
                })
                .addIconItem(
                        getString(R.string.gdpr_settings),
                        ContextCompat.getColor(this, R.color.colorDarkGrey),
                        AppPreferences.getInstance().getGdprIcon(),
                        new PopupBuilder.PopupClickListener() {
                            @Override
                            public void onItemClick(int index) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showConsentDialog();
                                    }
                                }, 600);
                            }
                        }
                )
                .addItem(privacyPolicy, ContextCompat.getColor(this, R.color.colorDarkGrey), new PopupBuilder.PopupClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The privacy policy URL comes from AppPreferences and opens
                                // through openWebPage, which falls back to a toast when nothing
                                // can open it.
                                openWebPage(AppPreferences.getInstance().getPrivacyPolicyUrl());
                            }
                        }, 600);
                    }
                })
                .addItem(exitGame, ContextCompat.getColor(this, R.color.colorDarkGrey), new PopupBuilder.PopupClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Passes true, so on a device that had a network at start the exit
                                // flow first shows the interstitial before the exit dialog.
                                showExitDialog(true);
                            }
                        }, 600);
                    }
                })
                .show();
    }

    /**
     * Dismisses popupDialog 600 ms after the click. The field is read when the delayed task runs,
     * so it closes whichever dialog holds the slot at that moment.
     */
    private class CloseDialogClickListener implements View.OnClickListener {
        final DashboardActivity activity;
        CloseDialogClickListener(DashboardActivity activity) { this.activity = activity; }

        @Override
        public void onClick(View v) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupDialog.dismiss(activity);
                }
            }, 600);
        }
    }

    /**
     * Resets ad consent as soon as the dialog opens, before the user chooses anything: the reset
     * flag is stored and the consent status becomes UNKNOWN. The dialog then offers closing or
     * restarting the game.
     */
    public void showConsentDialog () {
        AppPreferences.getInstance().setConsentReset(true);
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        if (popupDialog != null) {
            popupDialog = null;
        }

        popupDialog = new MessageDialogBuilder(this).setup()
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setMessage(getString(R.string.gdpr_reset_consent))
                .setTipMessage(getString(R.string.dialog_thanks_2))
                .setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dismisses at once, without the usual delay; the consent status
                        // stays reset either way.
                        popupDialog.dismiss(DashboardActivity.this);
                    }
                })
                .setButton("Restart Game", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Restart schedules WelcomeActivity through AlarmManager 100 ms
                                // ahead and then ends the whole process with System.exit(0); the
                                // alarm is what starts the app again.
                                Intent intent = new Intent(DashboardActivity.this, WelcomeActivity.class);
                                // FLAG_CANCEL_CURRENT drops any earlier pending intent with the
                                // same request code before this one is created.
                                PendingIntent mPendingIntent = PendingIntent.getActivity(DashboardActivity.this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                AlarmManager mgr = (AlarmManager) DashboardActivity.this.getSystemService(Context.ALARM_SERVICE);
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100, mPendingIntent);
                                System.exit(0);
                            }
                        }, 600);
                    }
                });

        if (!this.isFinishing()) {
            popupDialog.show();
        }
    }

    // Exit popup for user to choose if they want to exit
    private void showExitDialog(boolean isChosen) {
        // With isChosen true and a network, a loading dialog appears and the interstitial loads;
        // the ad callbacks later call back with false. Every other case shows the exit dialog
        // itself, with texts chosen by rating state and network.
        String messageText;
        String footerText;

        // Any open dialog is dismissed first, for example the loading dialog when the ad flow
        // returns here.
        if (popupDialog != null) {
            popupDialog.dismiss(this);
        }

        if (isChosen && hasNetwork) {
            if (popupDialog != null) {
                popupDialog = null;
            }

            popupDialog = new MessageDialogBuilder(this).setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.dialog_exit_title))
                    .setCancelable(false)
                    .setLoadingMessage(getString(R.string.loading_ad));

            // Display interstitial ad
            if (!this.isFinishing()) {
                popupDialog.show();
                loadInterstitialAd();
            }
        } else {
            boolean isRated = AppPreferences.getInstance().isRated();

            // Users who have already rated, or who had no network at start, get the second message
            // and footer; all others get the texts that go with the rate request.
            if(isRated || !hasNetwork) {
                messageText = getString(R.string.dialog_exit_message_2);
                footerText = getString(R.string.dialog_thanks_2);
            } else {
                messageText = getString(R.string.dialog_exit_message);
                footerText = getString(R.string.dialog_thanks);
            }

            if (popupDialog != null) {
                popupDialog = null;
            }

            popupDialog = new MessageDialogBuilder(this).setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.dialog_exit_title))
                    .setCancelable(false)
                    .setMessage(messageText)
                    .setFooter(footerText)
                    .setRateButton(getString(R.string.dialog_rate_button), isRated, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RateDialog.show(DashboardActivity.this,
                                            DashboardActivity.this.getString(R.string.dialog_rate_title),
                                            DashboardActivity.this.getString(R.string.dialog_rate_content),
                                            DashboardActivity.this.getString(R.string.dialog_rate_continue),
                                            DashboardActivity.this.getString(R.string.dialog_rate_message),
                                            DashboardActivity.this.getString(R.string.dialog_rate_click),
                                            DashboardActivity.this.getString(R.string.dialog_rate_later),
                                            DashboardActivity.this.getString(R.string.dialog_rate_no),
                                            DashboardActivity.this.getString(R.string.dialog_rate_cancel),
                                            DashboardActivity.this.getString(R.string.dialog_rate_thanks),
                                            4, 0, 0);
                                }
                            }, 600);
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // OK closes the dialog and then finishAffinity finishes this
                                    // activity together with the activities below it in the same
                                    // task.
                                    popupDialog.dismiss(DashboardActivity.this);
                                    DashboardActivity.this.finishAffinity();
                                }
                            }, 600);
                        }
                    })
                    .setCloseListener(new CloseDialogClickListener(this)); // Cancel

            if (!this.isFinishing()) {
                popupDialog.show();
            }
        }
    }

    /**
     * Closes the loading dialog before the ad covers the screen; with no ad held, it only logs.
     */
    private void showInterstitialAd() {
        if (popupDialog != null) {
            popupDialog.dismiss(this);
        }

        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            Logger.log(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * Countdown for the gift cooldown. It starts itself in the constructor, so creating one is
     * enough to begin ticking, and each tick posts the remaining time as HH:MM:SS through
     * postGiftTime.
     */
    private class GiftTimer extends CountDownTimer {

        GiftTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.log(TAG, "GiftTimeServer --> Start (" + millisInFuture + ")");
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The 00 pattern pads each part to at least two digits, so 5 becomes 05.
            DecimalFormat numberFormat = new DecimalFormat("00");

            // Splits the remaining time: 3,725,000 ms gives 1 hour with 125,000 left, then 2
            // minutes with 5,000 left, then 5 seconds, shown as 01:02:05.
            long hours = millisUntilFinished / 3600000;
            millisUntilFinished = millisUntilFinished % 3600000;

            long minutes = millisUntilFinished / 60000;
            millisUntilFinished = millisUntilFinished % 60000;

            long seconds = millisUntilFinished / 1000;

            // millisUntilFinished now holds only the part below one minute, so the else branch is
            // reached only when the total time remaining is exactly 0.
            if(hours > 0 || minutes > 0 || millisUntilFinished >= 1) {
                postGiftTime(numberFormat.format((double) hours) + ":"
                                + numberFormat.format((double) minutes) + ":"
                                + numberFormat.format((double) seconds), false );
            } else {
                this.onFinish();
            }
        }

        /**
         * Cancels the countdown and posts an empty string with the finished flag, which makes
         * updateGiftText slide the timer out and start the gift reminder.
         */
        @Override
        public void onFinish() {
            this.cancel();
            Logger.log(TAG, "GiftTimeServer --> Finish");
            postGiftTime("", true);
        }
    }

    /**
     * Same countdown and formatting as GiftTimer, for the free-coins cooldown, reporting through
     * postCoinRewardTime.
     */
    private class CoinRewardTimer extends CountDownTimer {

        CoinRewardTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.log(TAG, "CoinRewardTimeServer --> Start (" + millisInFuture + ")");
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            DecimalFormat numberFormat = new DecimalFormat("00");

            long hours = millisUntilFinished / 3600000;
            millisUntilFinished = millisUntilFinished % 3600000;

            long minutes = millisUntilFinished / 60000;
            millisUntilFinished = millisUntilFinished % 60000;

            long seconds = millisUntilFinished / 1000;

            if(hours > 0 || minutes > 0 || millisUntilFinished >= 1) {
                postCoinRewardTime(numberFormat.format((double) hours) + ":"
                                + numberFormat.format((double) minutes) + ":"
                                + numberFormat.format((double) seconds), false);

            } else {
                this.onFinish();
            }
        }

        @Override
        public void onFinish() {
            // Finishing posts to updateCoinRewardText, which slides the timer text out, cancels
            // and drops this timer and starts the free-coins reminder.
            this.cancel();
            Logger.log(TAG, "CoinRewardTimeServer --> Finish");
            postCoinRewardTime("", true);
        }
    }

    // Save the image for a puzzle.
    private void savePuzzleImage(String category, String puzzleName, byte[] byteArray) {

        // Directory for Downloaded Puzzles [DL]
        File directory = this.getDir("DL", MODE_PRIVATE);

        // Screen size comes from the size cached by DisplayUtils in onCreate.
        int targetWidth   = DisplayUtils.getScreenWidth();
        int targetHeight  = DisplayUtils.getScreenHeight();

        boolean isSuccess;
        boolean isExist;
        File categoryDirectory;

        // Has the directory been created?
        isExist = directory.exists();
        // getDir normally creates DL already, so mkdir is a fallback; isSuccess carries the
        // outcome into the category step.
        if (!isExist) {
            isSuccess = directory.mkdir();
        } else {
            isSuccess = true;
        }

        // if so. . .
        if (isSuccess) {
            // Change to the updates category
            categoryDirectory = new File(directory, category);

            isExist = categoryDirectory.exists();
            // Category names come from downloaded data, so the category directory is used only if
            // its canonical path lies under DL; a name such as ../other resolves outside and ends
            // the save.
            if (!isInsideDirectory(directory, categoryDirectory)) {
                isSuccess = false;
            } else if (!isExist) {
                isSuccess = categoryDirectory.mkdir();
            } else {
                isSuccess = true;
            }
        } else {
            categoryDirectory = null;
        }

        // if so. . .
        if (isSuccess) {
            // Change the puzzle name
            File puzzleFile = new File(categoryDirectory, puzzleName);
            // Same check for the puzzle title: a title that resolves outside its category
            // directory is skipped and nothing is written.
            if (!isInsideDirectory(categoryDirectory, puzzleFile)) {
                return;
            }

            // FileOutputStream creates or overwrites the file. On IOException this image is not
            // saved, the stream is closed all the same and the catch block reports the error.
            try (OutputStream fOutputStream = new FileOutputStream(puzzleFile)) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                int scale = 1;
                if (options.outHeight > targetHeight || options.outWidth > targetWidth) {
                    int halfHeight  = options.outHeight / 2;
                    int halfWidth   = options.outWidth / 2;
                    while (((halfHeight / scale) >= targetHeight)
                            && ((halfWidth / scale) >= targetWidth)) {
                        scale *= 2;
                    }
                }

                options.inSampleSize = scale;
                // The bytes are written unchanged; saveFirebasePuzzles passes in the JPEG it has
                // just produced.
                fOutputStream.write(byteArray);
            } catch (IOException e) {
                // The IOException is recorded in Crashlytics and not rethrown, so one failed image
                // does not stop the loop in saveFirebasePuzzles.
                FirebaseCrashlytics.getInstance().log("Save Puzzles - Error saving puzzles from to internal dir");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Whether the file lies below the given directory
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // Appending the separator keeps sibling names from matching: with base /data/DL, the
            // file /data/DL2/x fails because it does not start with /data/DL/. Canonical paths
            // resolve .. first, so DL/a/../../x is rejected as well.
            String basePath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }

    // Posts the coin reward countdown to the UI thread
    private void postCoinRewardTime(final String time, final boolean isFinished) {
        // Returns quietly while the timer text is not bound; post queues the update on the view's
        // UI thread.
        if(freeCoinsTimerText == null) {
            return;
        }

        freeCoinsTimerText.post(new Runnable() {
            @Override
            public void run() {
                updateCoinRewardText(isFinished, time);
            }
        });
    }

    // Posts the gift countdown to the UI thread
    private void postGiftTime(final String time, final boolean isFinished) {
        // Same as postCoinRewardTime, for the gift timer text.
        if(giftTimerText == null) {
            return;
        }

        giftTimerText.post(new Runnable() {
            @Override
            public void run() {
                updateGiftText(isFinished, time);
            }
        });
    }

    // Animates the number count points/coin on the top
    final void animateCoinsGained(final int coinAmount) {
        // Bounces the points text in over 800 ms. Coins are added with the stars sound when the
        // animation starts, and the total is refreshed with the coin sound when it ends.
        final ObjectAnimator coinUpdate = ObjectAnimator.ofFloat(findViewById(R.id.action_bar_points_text), View.ALPHA, 0f, 1f);
        coinUpdate.setInterpolator(new BounceInterpolator());
        coinUpdate.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                CoinManager.getInstance().refresh();
                SoundPlayer.play(DashboardActivity.this, R.raw.coin);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                CoinManager.getInstance().addCoins(coinAmount);
                SoundPlayer.play(DashboardActivity.this, R.raw.stars);
            }
        });

        coinUpdate.setDuration(800).start();
    }

    // Check for if we have any new puzzles
    private void checkNewPuzzles() {
        // Runs only when updates are enabled and nothing is marked downloaded yet. The child
        // listener fires once for each existing child under package/fantasy/updates and again for
        // each child added later; the other events do nothing.
        if(AppPreferences.getInstance().isUpdateEnabled() && !AppPreferences.getInstance().getFlag("isDownloaded")) {
            FirebaseDatabase.getInstance().getReference().child("package/fantasy/updates")
                    .addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, String s) {
                            // Each child carries a category name and a list of puzzles; once they
                            // are saved, the attached fragment refreshes its list.
                            String category = dataSnapshot.child("category").getValue(String.class);
                            DataSnapshot puzzles = dataSnapshot.child("puzzles");
                            saveFirebasePuzzles(category, puzzles);

                            if (fragmentListener != null) {
                                fragmentListener.refreshList();
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                        @Override
                        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, String s) {
                        }
                        @Override
                        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, String s) {
                        }
                        @Override
                        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                        }
                    });
        }
        Logger.log(TAG, "CheckNewPuzzles() -> getUpdateEnable(" + AppPreferences.getInstance().isUpdateEnabled() + ")");
        Logger.log(TAG, "CheckNewPuzzles() -> isDownloaded(" + AppPreferences.getInstance().getFlag("isDownloaded") + ")");
    }

    // Deletes all downloaded puzzles
    private void deleteDownloadedPuzzles() {
        // Directory for Downloaded Puzzles [DL]
        File directory = this.getDir("DL", MODE_PRIVATE);
        if (directory == null) {
            return;
        }

        // Deletion goes bottom-up: puzzle files first, then each category directory, then DL
        // itself, because a directory must be empty before it can be deleted. Clearing
        // isDownloaded lets checkNewPuzzles download again on a later start.
        File[] files = directory.listFiles();
        if(files != null) {
            for (File categoryDirectory: files) {
                File[] puzzles = categoryDirectory.listFiles();
                if(puzzles != null) {
                    for (File puzzleFile: puzzles) {
                        puzzleFile.delete();
                    }
                }
                categoryDirectory.delete();
            }
        }

        directory.delete();
        AppPreferences.getInstance().setFlag("isDownloaded", false);
        Logger.log(TAG, "Downloaded puzzles was deleted --> setIsDownloaded(" + AppPreferences.getInstance().getFlag("isDownloaded") + ")");
    }

    // Save puzzles from firebase to internal dir
    private void saveFirebasePuzzles(String updateCategory, DataSnapshot puzzles) {
        // For each puzzle the Base64 img field is decoded, turned into a Bitmap, recompressed as
        // JPEG at quality 50 and saved under its title in the category directory.
        for (DataSnapshot puzzle : puzzles.getChildren()) {
            String puzzleName = puzzle.child("title").getValue(String.class);
            String puzzleBase64 = puzzle.child("img").getValue(String.class);
            byte[] imgBytes = Base64.decode(puzzleBase64, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap puzzleBitmap =  BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
            ByteArrayOutputStream stream=new ByteArrayOutputStream();
            puzzleBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] byteArray=stream.toByteArray();
            // The bitmap is recycled as soon as its compressed bytes are copied out, and is not
            // used again.
            puzzleBitmap.recycle();

            savePuzzleImage(updateCategory, puzzleName, byteArray);
        }

        // isDownloaded is set after the loop for each update child, which keeps checkNewPuzzles
        // from attaching its listener on later starts.
        SoundPlayer.play(this, R.raw.stars);
        AppPreferences.getInstance().setFlag("isDownloaded", true);
    }

    // Determine the size of the Ad
    private AdSize getBannerAdSizeLegacy() {
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Width in dp is the container width in pixels divided by density: 1080 px at density 2.75
        // gives 392 dp, since the cast drops the fraction.
        float widthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (widthPixels == 0) {
            widthPixels = displayMetrics.widthPixels;
        }
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Used on API 30 and up; screenWidthDp is already in dp, so no density division is needed.
     */
    private static AdSize getAdaptiveBannerSize(AppCompatActivity activity) {
        Configuration config = activity.getResources().getConfiguration();
        int screenWidth = config.screenWidthDp;

        Logger.log("DashboardActivity", "++ windowWidth = " + screenWidth);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidth);
    }


    /**
     * The child-directed value is stored as 1 or 0 from the ads-for-kids setting and read back
     * into the request configuration, together with the max content rating and the test device
     * list. Initialization ends in onAdMobInitialized.
     */
    private void initAds() {
        // Test devices
        List<String> testDevices = new ArrayList<>();
        testDevices.add("YOUR_TEST_DEVICE_ID");

        // Tag for child directed treatment follows the ads for kids setting
        if (AppPreferences.getInstance().isAdForKids()) {
            AppPreferences.getInstance().setChildDirected(1);
            Logger.log(TAG, "SharePreHelper.getInstance().getAdForKids() = " + AppPreferences.getInstance().isAdForKids());
            Logger.log(TAG, "RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALS = 1");
        } else {
            AppPreferences.getInstance().setChildDirected(0);
            Logger.log(TAG, "SharePreHelper.getInstance().getAdForKids() = " + AppPreferences.getInstance().isAdForKids());
            Logger.log(TAG, "RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALS = 0");
        }

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTagForChildDirectedTreatment(AppPreferences.getInstance().isChildDirected())
                        .setMaxAdContentRating(AppPreferences.getInstance().getMaxAdContentRating())
                        .setTestDeviceIds(testDevices)
                        .build()
        );

        // The request configuration is set before initialize, so it applies to every ad request
        // made afterwards.
        MobileAds.initialize(this, this::onAdMobInitialized);
    }

    // navigation menu
    private void setupNavigation() {
        // Adds the category list as the base fragment without a back-stack entry, so popping never
        // removes it; the back button starts hidden and the menu button visible.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.dashboard_fragment_container, new PuzzleCategoryFragment(), "Navigation")
                .commit();

        findViewById(R.id.action_bar_back_button).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out));
        findViewById(R.id.action_bar_back_button).setVisibility(View.GONE);
        findViewById(R.id.action_bar_menu_button).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
        findViewById(R.id.action_bar_menu_button).setVisibility(View.VISIBLE);
    }

    // Initializes the coin rewards
    private void initCoinManager() {
        // Registers this activity for point updates, then refreshes and loads the coin total;
        // onDestroy removes the listener.
        CoinManager.getInstance().addListener(this);
        CoinManager.getInstance().refresh();
        CoinManager.getInstance().load();
    }

    // Bind all the various views (icons, gift, and sound buttons)
    private void bindViews() {
        // Every view field is bound here, and onCreate calls this before any step that uses those
        // fields.
        adContainer = findViewById(R.id.dashboard_ad_view);
        notificationLayout = findViewById(R.id.action_bar_notification_layout);
        notificationLeftText = findViewById(R.id.action_bar_notification_left);
        notificationCenterText = findViewById(R.id.action_bar_notification_center);
        notificationRightText = findViewById(R.id.action_bar_notification_right);
        giftTimerText = findViewById(R.id.action_bar_gift_timer);
        freeCoinsTimerText = findViewById(R.id.action_bar_free_coins_timer);
        giftNotificationText = findViewById(R.id.action_bar_gift_notification);
        freeCoinsNotice = findViewById(R.id.action_bar_free_coins_notification);
        giftIcon = findViewById(R.id.action_bar_gift_icon);
        freeCoinsIcon = findViewById(R.id.action_bar_free_coins_icon);

        ((ImageButton) findViewById(R.id.action_bar_music_button)).setImageResource(
                AppUtils.isMusicOn(getApplicationContext()) ?
                        R.drawable.ic_music_double_white :
                        R.drawable.ic_music_double_red
        );

        ((ImageButton) findViewById(R.id.action_bar_sound_button)).setImageResource(
                AppUtils.isSoundOn(getApplicationContext()) ?
                        R.drawable.ic_music_note_white :
                        R.drawable.ic_music_note_red
        );

        // Each toggle flips the stored setting, plays the spring animation with its click sound,
        // then re-reads the setting to pick the white icon for on or the red icon for off.
        findViewById(R.id.action_bar_music_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicPlayer.toggle(getApplicationContext());

                findViewById(R.id.action_bar_music_button).startAnimation(springAnimation);
                ((ImageButton) findViewById(R.id.action_bar_music_button)).setImageResource(
                        AppUtils.isMusicOn(getApplicationContext()) ?
                                R.drawable.ic_music_double_white :
                                R.drawable.ic_music_double_red
                );
            }
        });

        findViewById(R.id.action_bar_sound_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayer.toggle(DashboardActivity.this);

                findViewById(R.id.action_bar_sound_button).startAnimation(springAnimation);
                ((ImageButton) findViewById(R.id.action_bar_sound_button)).setImageResource(
                        AppUtils.isSoundOn(getApplicationContext()) ?
                                R.drawable.ic_music_note_white :
                                R.drawable.ic_music_note_red
                );
            }
        });

        // Back pops the fragment stack through onBackNavigation; menu opens the main menu.
        findViewById(R.id.action_bar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.action_bar_back_button).startAnimation(springAnimation);
                onBackNavigation();
            }
        });

        findViewById(R.id.action_bar_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.action_bar_menu_button).startAnimation(springAnimation);
                showMainMenu();
            }
        });
    }

    // Called once AdMob has finished initializing
    private void onAdMobInitialized(InitializationStatus initializationStatus) {
        // Starts the first rewarded load straight away, so the free-coins notice can appear before
        // any click. The banner load is posted to adContainer; if the container still has no width
        // then, the legacy size falls back to the screen width.
        Logger.log(TAG, "** AdMob Initialization Complete **");
        loadRewardedAd(getString(R.string.admob_rewarded_video));

        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBannerAd();
            }
        });
    }

    // Handles a click on the free coins icon
    private void handleCoinRewardClick(boolean isCoolingDown, long timeCurrent,
                                   long interval, View v) {
        // isCoolingDown, timeCurrent and interval were captured by updateCoinRewardState when it
        // set this listener, so they stay fixed until that method runs again. A true isCoolingDown
        // means the cooldown is still running, and the click only pulses the icon. Otherwise the
        // icon is disabled, and after a 1 s wiggle and a 1 s fade the free-coins dialog opens.
        if(!isCoolingDown) {
            // Disabling the icon blocks repeat clicks during the 2 s animation, and the next
            // reward time is stored at once, before the dialog opens.
            setIconEnabled(1, false);
            // The notice slides out and the icon turns grey and stops pulsing immediately, ahead
            // of the wiggle.
            slideOutView(freeCoinsNotice, 300);
            freeCoinsIcon.setColorFilter(grayscaleFilter);
            freeCoinsIcon.clearAnimation();
            AppPreferences.getInstance().putLong(TIME_OPEN_COIN_REWARD, timeCurrent + interval);

            // Rotation 0 to 20 under CycleInterpolator(5) swings the icon five times between +20
            // and -20 degrees within the second and ends at 0.
            final ObjectAnimator coinWigglingLogo = ObjectAnimator.ofFloat(freeCoinsIcon, View.ROTATION, 0, 20);
            coinWigglingLogo.setInterpolator(new CycleInterpolator(5));
            coinWigglingLogo.setDuration(1000).start();
            coinWigglingLogo.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The fade starts only while an application context is available.
                    if (getApplicationContext() == null) {
                        return;
                    }

                    // Alpha swings by 0.5 around 1 three times and ends back at 1.
                    final ObjectAnimator coinFadingLogo = ObjectAnimator.ofFloat(freeCoinsIcon, View.ALPHA, 1, 0.5f);
                    coinFadingLogo.setInterpolator(new CycleInterpolator(3));
                    coinFadingLogo.setDuration(1000).start();
                    coinFadingLogo.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // false means the first claim shows the intro dialog and later claims
                            // go straight to showRewardedAd.
                            showFreeCoinsDialog(false);
                        }
                    });
                }
            });
        } else {
            // During cooldown a click only pulses and wobbles the icon for 500 ms; nothing is
            // stored.
            pulseView(freeCoinsIcon, 500);
        }
    }

    /**
     * Gift counterpart of handleCoinRewardClick. When not cooling down it disables the icon, hides
     * the badge and stores the next gift time, then after a 1 s wiggle and a 1 s fade with ten
     * cycles it grants a random gift; during cooldown it only pulses the icon.
     */
    private void handleGiftClick(boolean isCoolingDown, long nextGiftTime,
                                        long timeCurrent, long interval, View v) {
        if(!isCoolingDown) {
            Logger.log(TAG, "+++ *** mIconGift.setOnClickListener ***");
            setIconEnabled(2, false);
            // A zero nextGiftTime marks a first claim; the badge slides out in that case and also
            // whenever it is still visible.
            if(nextGiftTime == 0) {
                slideOutView(giftNotificationText, 300);
            }
            if(giftNotificationText.getVisibility() == View.VISIBLE) {
                slideOutView(giftNotificationText, 300);
            }
            // The next gift time is stored at click time, about 2 s before the gift itself is
            // granted.
            AppPreferences.getInstance().putLong(TIME_OPEN_GIFT, timeCurrent + interval);
            Logger.log(TAG, "+++ mIconGift - setLong(Constants.TIME_GIFT,(" + (timeCurrent + interval) + ")");

            final ObjectAnimator giftWigglingLogo = ObjectAnimator.ofFloat(giftIcon, View.ROTATION, 0, 20);
            giftWigglingLogo.setInterpolator(new CycleInterpolator(5));
            giftWigglingLogo.setDuration(1000).start();
            giftWigglingLogo.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getApplicationContext() == null) {
                        return;
                    }
                    final ObjectAnimator giftFadingLogo = ObjectAnimator.ofFloat(giftIcon, View.ALPHA, 1, 0.5f);
                    giftFadingLogo.setInterpolator(new CycleInterpolator(10));
                    giftFadingLogo.setDuration(1000).start();
                    giftFadingLogo.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The gift is granted only while the application context is available.
                            if (getApplicationContext() != null) {
                                addRandomGift();
                            }
                        }
                    });
                }
            });
        } else {
            pulseView(giftIcon, 500);
        }
    }

    /**
     * Unfinished ticks only replace the text. Finishing slides the text out, cancels and clears
     * coinRewardTimer and starts the free-coins reminder.
     */
    private void updateCoinRewardText (boolean isFinished, String coinRewardTime) {
        if(!isFinished) {
            freeCoinsTimerText.setText(coinRewardTime);
        } else {
            slideOutView(freeCoinsTimerText, 300);
        }
        if(isFinished) {
            if(coinRewardTimer != null) {
                Logger.log(TAG, "updateCoinRewardTime -> mCoinRewardTimer(null)");
                coinRewardTimer.cancel();
                coinRewardTimer = null;
            }
        }
        if(isFinished) {
            RewardSoundTimer reminderTimer = new RewardSoundTimer(this, FREE_COINS_REQUEST);
            reminderTimer.start();
        }
    }

    /**
     * Like updateCoinRewardText, except that giftTimer stays set; updateGiftState cancels it
     * before creating a new one.
     */
    private void updateGiftText (boolean isFinished, String giftTime) {
        if(!isFinished) {
            giftTimerText.setText(giftTime);
        } else {
            slideOutView(giftTimerText, 300);
        }
        if(isFinished) {
            RewardSoundTimer reminderTimer = new RewardSoundTimer(this, GIFT_REQUEST);
            reminderTimer.start();
        }
    }

    /** Load Ad Methods **/
    // Determine the ad size programmatically
    private void loadBannerAd() {
        Logger.log(TAG, "*** loadBannerAd() ***");
        // A new AdView is made on every call and the container is emptied first, so only the
        // latest banner sits in it.
        bannerAd = new AdView(this);

        // Debug builds use a fixed unit id; other builds use the home banner unit from resources.
        if (Logger.isDebug) {
            Logger.log(TAG, "+++ setAdUnitId(DEBUG)");
            bannerAd.setAdUnitId("ca-app-pub-3940256099942544/6300978111");

        } else {
            bannerAd.setAdUnitId(getString(R.string.admob_banner_home));
        }

        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        AdSize adSize;

        // API 30 and up size the banner from the configuration width in dp; older versions use the
        // measured container width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adSize = getAdaptiveBannerSize(this);
            bannerAd.setAdSize(adSize);
            Logger.log(TAG, "+++ 30 + mAdView.setAdSize(" + adSize + ")");
        } else {
            adSize = getBannerAdSizeLegacy();
            bannerAd.setAdSize(adSize);
            Logger.log(TAG, "+++ 29 - mAdView.setAdSize(" + adSize + ")");
        }

        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Logger.log(TAG, "BannerAd is Closed");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Logger.log(TAG, "BannerAd Failed to load (" + adError + ")");
            }

            @Override
            public void onAdClicked() {
                Logger.log(TAG, "BannerAd is Clicked");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (adContainer.getVisibility() == View.GONE) {
                    // The container is revealed only after a banner has loaded; a failed load
                    // leaves its visibility as it was.
                    adContainer.setVisibility(View.VISIBLE);
                }
                Logger.log(TAG, "BannerAd is Loaded ");
            }

            @Override
            public void onAdOpened() {
                Logger.log(TAG, "BannerAd is Opened");
            }
        });

        // The request carries the consent and rating extras from buildAdRequest; Banner only
        // labels the log line.
        bannerAd.loadAd(buildAdRequest("Banner"));
    }

    // Instantiate Interstitial Ad
    private void loadInterstitialAd() {
        // One content callback is shared by the primary and backup ads: dismissal and failure to
        // show both return to the plain exit dialog 10 ms later, and showing clears the field so
        // the same ad is not shown twice.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog(false);
                    }
                }, 10);
                Analytics.logEvent("AdMob", "FullAd", "(E) Ad Closed");
                Logger.log(TAG, "FullScreenContentCallback - onAdDismissedFullScreenContent()");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showExitDialog(false);
                    }
                }, 10);
                Logger.log(TAG, "FullScreenContentCallback - onAdFailedToShowFullScreenContent()" + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                interstitialAd = null;
                Logger.log(TAG, "FullScreenContentCallback - onAdShowedFullScreenContent()");
            }
        };

        // Loads the exit unit first; on failure the backup unit is tried once, and if that fails
        // too the exit dialog comes back without an ad. Whichever ad loads is shown at once.
        InterstitialAd.load(
                this,
                getString(R.string.admob_exit_interstitial),
                buildAdRequest("Interstitial"),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Logger.log(TAG, "loadInterstitial() - onAdFailedToLoad - " + loadAdError.getMessage());
                        interstitialAd = null;
                        InterstitialAd.load(
                                DashboardActivity.this,
                                DashboardActivity.this.getString(R.string.admob_backup_interstitial),
                                buildAdRequest("Interstitial.bk"),
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        Logger.log(TAG, "loadInterstitial() - backupAd - onAdFailedToLoad - " + loadAdError.getMessage());
                                        interstitialAd = null;

                                        // The 10 ms post runs showExitDialog on the main looper
                                        // after this callback has returned.
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showExitDialog(false);
                                            }
                                        }, 10);
                                    }

                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAdBackup) {
                                        interstitialAd = interstitialAdBackup;
                                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                                        showInterstitialAd();
                                        Logger.log(TAG, "loadInterstitial() - backupAd - onAdLoaded");
                                    }
                                }
                        );
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The field is set before showInterstitialAd, which reads it.
                        DashboardActivity.this.interstitialAd = interstitialAd;
                        DashboardActivity.this.interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        showInterstitialAd();
                        Logger.log(TAG, "loadInterstitial() - onAdLoaded");
                    }
                });
    }


    /**
     * Loads a rewarded ad and chooses what to do with it from rewardedAdFirstTime: while it is
     * true, a loaded ad is only announced with the new notice and a reminder; afterwards a loaded
     * ad is shown at once.
     */
    public void loadRewardedAd(String rewardedUnitId) {
        // Set an ad unit ID for the RewardedAd object to load.
        Logger.log(TAG, "setUpRewardedAd(" + rewardedUnitId + ")");

        // Create callbacks for rewarded ad events.
        Logger.log(TAG, "RewardedAdLoadCallback - rewardedAdFirstTime(" + rewardedAdFirstTime + ")");

        // Dismissal settles the outcome. Without an earned reward a sorry dialog appears whose OK
        // re-enables the icon; with one, 60 coins are granted through addRandomCoinReward. The ad
        // reference is cleared either way, so the next claim loads a new ad.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad was dismissed");
                rewardedAd = null;
                if (!rewardEarned) {
                    SoundPlayer.stop(DashboardActivity.this);
                    if (popupDialog != null) {
                        popupDialog = null;
                    }
                    popupDialog = new MessageDialogBuilder(DashboardActivity.this).setup()
                            .setGravity(Gravity.CENTER)
                            .setCancelable(true)
                            .setTitle(getString(R.string.dialog_free_coins_title))
                            .setMessage(getString(R.string.dialog_free_coins_sorry))
                            .setFooter(getString(R.string.dialog_free_coins_closed))
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Rewarded was called from home");
                                            // OK after a skipped ad clears the grey filter,
                                            // restarts the pulse and re-enables the icon, so
                                            // another try can start right away.
                                            freeCoinsIcon.clearColorFilter();
                                            freeCoinsIcon.startAnimation(AnimationUtils.loadAnimation(DashboardActivity.this, R.anim.scale_anim));
                                            setIconEnabled(1, true);
                                            popupDialog.dismiss(DashboardActivity.this);
                                        }
                                    }, 600);
                                }
                            });
                    if (!DashboardActivity.this.isFinishing()) {
                        popupDialog.show();
                    }
                    Logger.log(TAG, "RewardedAd - setRewardedFullScreenContentCallback - AdClosed && User must watch full video Ad");
                } else {
                    // Trace: 60 shows in the notification; after the 1 s slide and the 3 s wait in
                    // GiftRevealListener, animateCoinsGained adds the 60 coins.
                    addRandomCoinReward(true, 60);
                    Logger.log(TAG, "RewardedAd - setRewardedFullScreenContentCallback - AdClosed && User Earned Reward H");
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad failed to show");
                // Called when ad fails to show.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad was shown");
                Analytics.logEvent("AdMob", "RewardedAd", "(G) Ad was shown");
                // Called when ad is shown.
            }
        };

        RewardedAd.load(
                this,
                rewardedUnitId,
                buildAdRequest("Rewarded"),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        Logger.log(TAG, "RewardedAd - onAdFailedToLoad : " + loadAdError.getMessage());
                        // A failed load clears the ad and the flag, greys the icon with an error
                        // notice through the 404 branch, and closes the loading dialog if one is
                        // open.
                        rewardedAd = null;
                        rewardEarned = false;
                        // 404 is the marker that addRandomCoinReward recognises as a failed load.
                        addRandomCoinReward(false, 404);

                        if(popupDialog != null) {
                            popupDialog.dismiss(DashboardActivity.this);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Logger.log(TAG, "RewardedAdLoadCallback - Rewarded was loaded from home");
                        DashboardActivity.this.rewardedAd = rewardedAd;
                        DashboardActivity.this.rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        // rewardEarned is reset on every load, so a reward from an earlier ad does
                        // not carry over to this one.
                        rewardEarned = false;
                        SoundPlayer.play(DashboardActivity.this, R.raw.idea);

                        if (rewardedAdFirstTime) {
                            // The first successful load shows the new notice and starts the
                            // free-coins reminder, but keeps the ad until the user claims it.
                            freeCoinsNotice.setText(getString(R.string.notification_new));
                            slideInView(freeCoinsNotice, 500);
                            RewardSoundTimer reminderTimer = new RewardSoundTimer(DashboardActivity.this, FREE_COINS_REQUEST);
                            reminderTimer.start();
                        } else {
                            showRewardedAd();
                        }
                    }
                }
        );
    }

    /**
     * Closes the current dialog, such as the intro or the loading dialog, and shows the held ad;
     * with no ad held it calls showFreeCoinsDialog(true), which loads one and comes back here from
     * onAdLoaded.
     */
    private void showRewardedAd() {
        if (popupDialog != null) {
            popupDialog.dismiss(this);
        }

        if (rewardedAd != null) {
            rewardedAd.show(DashboardActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log(TAG, "RewardedAd - onUserEarnedReward - The user earned the reward.");
                    // Handle the reward.
                    rewardEarned = true;
                    Analytics.logEvent("AdMob", "RewardedAd", "(G) User Earned Reward");
                }
            });
        } else {
            Logger.log(TAG, "RewardedAd - The rewarded ad wasn't ready yet.");
            showFreeCoinsDialog(true);
        }
    }



    // Puzzle slide in animation
    public void slideInView(final View view, int slideTime) {
        // INVISIBLE views are made visible, GONE views are left as they are; the view then bounces
        // up 100 px into place.
        if(view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        final ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 100, 0);
        slideInAnimator.setInterpolator(new BounceInterpolator());
        slideInAnimator.setDuration(slideTime).start();
    }

    // Puzzle slide out animation
    public void slideOutView(final View view, int slideTime) {
        // Moves the view 100 px down and then sets it INVISIBLE, so it keeps its layout space and
        // slideInView can bring it back.
        final ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, 100);
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        slideOutAnimator.setDuration(slideTime).start();
    }

    // Display pulse view
    public void pulseView(final View view, int animationTime) {
        if(view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // With CycleInterpolator(1) the scale runs 1, 0.85, 1, 1.15 and back to 1 over
        // animationTime on both axes, while wobbleView rotates the view at the same time.
        ObjectAnimator growX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.85f);
        growX.setInterpolator(new CycleInterpolator(1));
        growX.setDuration(animationTime).start();

        ObjectAnimator growY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.85f);
        growY.setInterpolator(new CycleInterpolator(1));
        growY.setDuration(animationTime).start();

        wobbleView(view, animationTime);
    }

    // Display wobble view
    public void wobbleView(final View view, int wobbleTime) {
        if(view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // CycleInterpolator(2) gives two swings between +20 and -20 degrees and ends at 0.
        final ObjectAnimator wigglingLogo = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 20);
        wigglingLogo.setInterpolator(new CycleInterpolator(2));
        wigglingLogo.setDuration(wobbleTime).start();
    }

    // Display gift notification
    public void showGiftNotification(final View view, int notificationTime, int numCoins) {
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // Drops the notification in from 100 px above; when the slide ends, GiftRevealListener
        // waits 3 s and GiftRevealRunnable then hides it and credits numCoins.
        final ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -100, 0);
        slideInAnimator.setInterpolator(new BounceInterpolator());
        slideInAnimator.addListener(new GiftRevealListener(this, numCoins));
        slideInAnimator.setDuration(notificationTime).start();

        SoundPlayer.play(this, R.raw.show);
    }

    public void hideNotification(final View view, int notificationTime) {
        // Reverse of showGiftNotification: slides the view up 100 px and then sets it INVISIBLE.
        final ObjectAnimator slideOutAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -100);
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        slideOutAnimator.setDuration(notificationTime).start();
    }


    public void setDashboardFragment(DashboardFragment fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * 1 selects the free-coins icon and 2 the gift icon; any other id changes nothing.
     */
    public void setIconEnabled(int buttonId, boolean isEnabled) {
        if(buttonId == 2) {
            giftIcon.setEnabled(isEnabled);
        }
        if(buttonId == 1) {
            freeCoinsIcon.setEnabled(isEnabled);
        }
    }

    // Set server time to display coin reward
    public void updateCoinRewardState(long timeCurrent) {
        // Compares timeCurrent with the stored next reward time. Example: next 10,000,000 and
        // current 9,000,000 start a 1,000,000 ms countdown, that is 00:16:40, with a grey, still
        // icon. Once current reaches next, the filter is cleared, the timer is dropped and the
        // icon pulses; a stored 0 counts as never claimed and also slides in the notice.
        Logger.log(TAG, "** setTimeServerToDisplayCoinReward **");
        final boolean isCoolingDown;
        final long nextRewardTime = AppPreferences.getInstance().getLong(TIME_OPEN_COIN_REWARD);
        final long interval = AppPreferences.getInstance().getRewardedAdInterval();
        if(timeCurrent < nextRewardTime) {
            isCoolingDown = true;
        } else {
            isCoolingDown = false;
        }
        Logger.log(TAG, "timeLastReward - time ~ (" + nextRewardTime + " - " + timeCurrent + " = " + (nextRewardTime-timeCurrent) + ")");
        if(isCoolingDown) {
            // The old countdown is cancelled before a new one starts, so two timers do not write
            // to the same text.
            if(coinRewardTimer != null) {
                coinRewardTimer.cancel();
                coinRewardTimer = null;
            }
            // Ticks every 1000 ms and starts itself in its constructor.
            coinRewardTimer = new CoinRewardTimer(nextRewardTime-timeCurrent, 1000);
            slideInView(freeCoinsTimerText, 500);
            freeCoinsIcon.setColorFilter(grayscaleFilter);
        } else {
            freeCoinsIcon.clearColorFilter();
        }
        Logger.log(TAG, "+++ CoinReward - checkTime : " + isCoolingDown);
        // After a failed load the notice slides out here, and the pulse below is skipped.
        if(rewardLoadFailed) {
            slideOutView(freeCoinsNotice, 1000);
        }
        if(!isCoolingDown) {
            if(coinRewardTimer != null) {
                coinRewardTimer.cancel();
                coinRewardTimer = null;
            }
            if(!rewardLoadFailed) {
                freeCoinsIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
            }
            if(nextRewardTime == 0) {
                slideInView(freeCoinsNotice, 500);
            }
        } else {
            freeCoinsIcon.clearAnimation();
        }
        // The icon is enabled in both states, and this call's values go into a fresh listener that
        // replaces the old one.
        setIconEnabled(1, true);
        freeCoinsIcon.setOnClickListener(v -> handleCoinRewardClick(isCoolingDown, timeCurrent, interval, v));
    }

    // Set server time to display gift
    public void updateGiftState(long timeCurrent) {
        // Same rules as updateCoinRewardState, for the gift. The interval comes from
        // getGiftInterval.
        Logger.log(TAG, "** setTimeServerToDisplayGift **");
        final boolean isCoolingDown;
        final long nextGiftTime = AppPreferences.getInstance().getLong(TIME_OPEN_GIFT);
        final long interval = AppPreferences.getInstance().getGiftInterval();
        if(timeCurrent < nextGiftTime) {
            isCoolingDown = true;
        } else {
            isCoolingDown = false;
        }
        Logger.log(TAG, "timeLastGift - time ~ (" + nextGiftTime + " - " + timeCurrent + " = " + (nextGiftTime-timeCurrent) + ")");
        if(isCoolingDown) {
            if(giftTimer != null) {
                giftTimer.cancel();
                giftTimer = null;
            }
            giftTimer = new GiftTimer(nextGiftTime-timeCurrent, 1000);
            slideInView(giftTimerText, 500);
            giftIcon.setColorFilter(grayscaleFilter);
        } else {
            giftIcon.clearColorFilter();
        }
        if(!isCoolingDown) {
            giftIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
            if(nextGiftTime == 0) {
                slideInView(giftNotificationText, 500);
            }
            // Whenever no cooldown runs, the badge shows 1 and slides in, in addition to the
            // first-claim slide-in above.
            giftNotificationText.setText("1");
            slideInView(giftNotificationText, 500);
        } else {
            giftIcon.clearAnimation();
        }
        setIconEnabled(2, true);
        // GiftClickListener receives this call's values, just as updateCoinRewardState passes its
        // values to the coin listener.
        giftIcon.setOnClickListener(new GiftClickListener(this, isCoolingDown, nextGiftTime, timeCurrent, interval));
    }

    // Choose a random gift reward
    public void addRandomGift() {
        // Picks uniformly from GiftValues.COIN_AMOUNTS, which must not be empty because nextInt(0)
        // throws. The amount is shown in the notification, credited later by GiftRevealRunnable,
        // and a gift reminder starts as well.
        int randomIndex = new Random().nextInt(GiftValues.COIN_AMOUNTS.length);
        int numGift = GiftValues.COIN_AMOUNTS[randomIndex];
        Logger.log(TAG, "addRandomGift(" + numGift + ")");
        notificationLeftText.setText(R.string.action_bar_notification_coins_recived);
        notificationRightText.setText(R.string.action_bar_notification_coins_text);
        notificationCenterText.setText(String.valueOf(numGift));
        notificationCenterText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
        showGiftNotification(notificationLayout, 1000, numGift);

        RewardSoundTimer reminderTimer = new RewardSoundTimer(this, GIFT_REQUEST);
        reminderTimer.start();
    }


    // Choose the reward after the user watches the video reward ad
    public void addRandomCoinReward(boolean finished, int numGift) {
        // finished true shows and grants numGift coins like addRandomGift. false with 404 marks
        // the failed load, greys the icon with an error notice, stops sound and starts the
        // free-coins reminder 1.5 s later; false with any other value does nothing.
        if (finished) {
            Logger.log(TAG, "addRandomCoinReward(" + numGift + ")");
            notificationLeftText.setText(R.string.action_bar_notification_coins_recived);
            notificationRightText.setText(R.string.action_bar_notification_coins_text);
            notificationCenterText.setText(String.valueOf(numGift));
            notificationCenterText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
            showGiftNotification(notificationLayout, 1000, numGift);

            RewardSoundTimer reminderTimer = new RewardSoundTimer(this, FREE_COINS_REQUEST);
            reminderTimer.start();
        } else {
            if (numGift == 404) {
                rewardLoadFailed = true;
                freeCoinsIcon.clearAnimation();
                freeCoinsIcon.setColorFilter(grayscaleFilter);
                freeCoinsNotice.setText(R.string.loading_ad_error);
                slideInView(freeCoinsNotice, 500);

                SoundPlayer.stop(this);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RewardSoundTimer reminderTimer = new RewardSoundTimer(DashboardActivity.this, FREE_COINS_REQUEST);
                        reminderTimer.start();
                    }
                }, 1500);
            }
        }
    }

    // AdCoinsDialog
    public void showFreeCoinsDialog(boolean showVideo) {

        // The icon is greyed and stopped in every case. showVideo true loads an ad behind a
        // cancelable loading dialog; false shows the intro dialog on the first claim and calls
        // showRewardedAd directly afterwards.
        Logger.log(TAG, "*** dialogFreeCoins() ***");
        freeCoinsIcon.setColorFilter(grayscaleFilter);
        freeCoinsIcon.clearAnimation();
        if (showVideo) {
            // The load starts before the dialog is built; its callbacks close the dialog, through
            // showRewardedAd on success and directly on failure.
            loadRewardedAd(getString(R.string.admob_rewarded_video));

            if (popupDialog != null) {
                popupDialog = null;
            }

            popupDialog = new MessageDialogBuilder(this).setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.dialog_free_coins_title))
                    .setCancelable(true)
                    .setLoadingMessage(getString(R.string.loading_ad));

            // Display the loading popup while the rewarded ad loads
            if (!this.isFinishing()) {
                popupDialog.show();
            }
        } else {
            if (rewardedAdFirstTime) {
                if (popupDialog != null) {
                    popupDialog = null;
                }

                popupDialog = new MessageDialogBuilder(this).setup()
                        .setGravity(Gravity.CENTER)
                        .setTitle(getString(R.string.dialog_free_coins_title))
                        .setCancelable(false)
                        .setMessage(getString(R.string.dialog_free_coins_text))
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is cleared before showRewardedAd, so later
                                        // loads in onAdLoaded show the ad at once.
                                        rewardedAdFirstTime = false;
                                        showRewardedAd();
                                    }
                                }, 600);
                            }
                        })
                        .setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Closing the intro re-enables and un-greys the icon and,
                                        // unless a load has failed, puts the 1 badge back;
                                        // rewardedAdFirstTime stays true, so the next claim shows
                                        // the intro again.
                                        freeCoinsIcon.setEnabled(true);
                                        freeCoinsIcon.clearColorFilter();

                                        if (!rewardLoadFailed) {
                                            freeCoinsNotice.setText("1");
                                            slideInView(freeCoinsNotice, 500);
                                        }
                                        popupDialog.dismiss(DashboardActivity.this);
                                    }
                                }, 600);
                            }
                        });

                if (!this.isFinishing()) {
                    popupDialog.show();
                }
            } else {
                showRewardedAd();
            }
        }
    }

    /**
     * Listener callback that writes the coin total straight into the action-bar points text.
     */
    @Override
    public void updatePointsText (int coinPoints) {
        TextView coinText = findViewById(R.id.action_bar_points_text);
        coinText.setText(String.valueOf(coinPoints));
    }

    // Ad request
    public AdRequest  buildAdRequest(String type) {
        // When personalized ads are off the npa extra is set to 1; the max content rating is
        // always sent, the same value initAds passes to the request configuration. type only
        // appears in the log.
        boolean showPersonalizedAds = AppPreferences.getInstance().isPersonalizedAds();
        String adsContentRating = AppPreferences.getInstance().getMaxAdContentRating();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        Bundle extras = new Bundle();
        if(!showPersonalizedAds) {
            extras.putString("npa", "1");
        }

        extras.putString("max_ad_content_rating", adsContentRating);

        // Extras go to the AdMob adapter, and every request carries the keyword game.
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addKeyword("game");

        Logger.log(TAG, ".getAdRequest .adType(" + type + "Ad) && personalizedAds(" + showPersonalizedAds + ")");
        Logger.log(TAG, ".getAdRequest .setTagForChildDirectedTreatment(" + AppPreferences.getInstance().isAdForKids() + " == " + AppPreferences.getInstance().isChildDirected() + ")");
        Logger.log(TAG, ".getAdRequest .setTagForUnderAgeOfConsent(" + AppPreferences.getInstance().getUnderAgeOfConsent() + ")");
        Logger.log(TAG, ".getAdRequest .setMaxAdContentRating(" + adsContentRating + ")");

        return adRequestBuilder.build();
    }

    /**
     * Pops one fragment when there is one; when the count reads zero, the back button slides out
     * and the menu button slides in.
     */
    public void onBackNavigation() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            findViewById(R.id.action_bar_back_button).startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_out));
            findViewById(R.id.action_bar_back_button).setVisibility(View.GONE);

            findViewById(R.id.action_bar_menu_button).setVisibility(View.VISIBLE);
            findViewById(R.id.action_bar_menu_button).startAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in));
        }
    }

    /** Activity Lifecycle Handlers **/
    @Override
    // Called when the activity starts
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Screen size is cached first, because savePuzzleImage later reads it through
        // DisplayUtils.
        DisplayUtils.getInstance().cacheScreenSize(this);
        // hasNetwork comes from AdPolicy.isNetworkAvailable and gates ads, sync, downloads and the
        // rate dialog. Without it, both reward icons are greyed and a network dialog is shown.
        hasNetwork = AdPolicy.isNetworkAvailable(getApplicationContext());

        Logger.log(TAG, "rewardedAdFirstTime("+rewardedAdFirstTime+")");

        // Each creation of the dashboard clears the stored puzzle path and the new-game flag.
        AppPreferences.getInstance().setPuzzlePath("");
        AppPreferences.getInstance().setNewGame(false);

        // Views are bound before navigation, coins, ads and reward code, all of which use them.
        bindViews();
        setupNavigation();
        initCoinManager();

        // One spring animation serves all action-bar buttons: 350 ms with a decaying oscillation,
        // and its start listener plays the click sound.
        springAnimation = AnimationUtils.loadAnimation(this, R.anim.spring);
        springAnimation.setInterpolator(new DecayingOscillatorInterpolator(0.4, 20));
        springAnimation.setDuration(350);

        springAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {
                SoundPlayer.play(DashboardActivity.this, R.raw.click);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Saturation 0 turns every color grey; both reward icons share this filter.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0F);
        grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);

        // With a network: ads, update and news checks, puzzle reset or download (download skipped
        // in debug builds), the rate prompt and a gift reminder. Without one: both icons greyed
        // with error notices, sound stopped and a network dialog.
        if (hasNetwork) {
            initAds();

            UpdateChecker.getInstance().setListener(this).load();
            NewsChecker.getInstance().setListener(this).load();

            // A download reset deletes the stored puzzles and skips the check for new ones in this
            // run.
            if(AppPreferences.getInstance().isDownloadReset()) {
                deleteDownloadedPuzzles();
            } else {
                if(!Logger.isDebug) {
                    // Check firebase if new puzzles are available to download
                    checkNewPuzzles();
                }
            }

            // Every online start tries the rate prompt; its trailing arguments differ from those
            // in the exit dialog's call.
            RateDialog.show(DashboardActivity.this,
                    DashboardActivity.this.getString(R.string.dialog_rate_title),
                    DashboardActivity.this.getString(R.string.dialog_rate_content),
                    DashboardActivity.this.getString(R.string.dialog_rate_continue),
                    DashboardActivity.this.getString(R.string.dialog_rate_message),
                    DashboardActivity.this.getString(R.string.dialog_rate_click),
                    DashboardActivity.this.getString(R.string.dialog_rate_later),
                    DashboardActivity.this.getString(R.string.dialog_rate_no),
                    DashboardActivity.this.getString(R.string.dialog_rate_cancel),
                    DashboardActivity.this.getString(R.string.dialog_rate_thanks),
                    3, 24, 48);

            // A gift reminder starts on every online creation.
            RewardSoundTimer reminderTimer = new RewardSoundTimer(this, GIFT_REQUEST);
            reminderTimer.start();

        } else {
            freeCoinsIcon.clearAnimation();
            freeCoinsIcon.setColorFilter(grayscaleFilter);
            freeCoinsNotice.setText(R.string.loading_ad_error);
            slideInView(freeCoinsNotice, 500);

            giftIcon.clearAnimation();
            giftIcon.setColorFilter(grayscaleFilter);
            giftNotificationText.setText(R.string.loading_ad_error);
            slideInView(giftNotificationText, 500);

            SoundPlayer.stop(this);

            // Popup
            popupDialog = new MessageDialogBuilder(this).setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.check_network_title))
                    .setCancelable(false)
                    .setMessage(getString(R.string.check_network_text))
                    .setTipMessage(getString(R.string.check_network_tip))
                    .setIconRes(android.R.drawable.ic_dialog_alert)
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // OK only closes the network dialog 600 ms after the click.
                                    popupDialog.dismiss(DashboardActivity.this);
                                }
                            }, 600);
                        }
                    });

            if (!this.isFinishing()) {
                popupDialog.show();
            }
        }
    }


    // Back is disabled on the dashboard
    @Override
    public void onBackPressed() {
    }

    @Override
    // Called when a key is pressed; the back key is forwarded to onBackPressed
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, calls onBackPressed, which does nothing;
        // the event is still passed to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    // Called when the activity has finished running
    public void onDestroy() {
        // Releases the coin listener, the banner, the callbacks of any held ads, the shared dialog
        // and both countdowns.
        super.onDestroy();
        Logger.log(TAG, "+++ ON DESTROY +++ +");

        // The same fade transition is also applied in onResume and onPause.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        CoinManager.getInstance().removeListener();
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if(rewardedAd != null) {
            // Callbacks are detached before the references are dropped.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }

        if (popupDialog != null) {
            popupDialog.dismiss(this);
            popupDialog = null;
        }

        if(giftTimer != null) {
            giftTimer.cancel();
        }
        if(coinRewardTimer != null) {
            coinRewardTimer.cancel();
        }
    }

    @Override
    // Called when the activity starts to be the top of the screen
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "+++ ON RESUME +++");
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Paired with the banner call in onPause, and skipped until loadBannerAd has created the
        // banner.
        if (bannerAd != null) {
            bannerAd.resume();
        }

        // The analytics screen name is set only when onCreate found a network.
        if(hasNetwork) {
            Analytics.setScreenName("Fantasy Puzzles (H)");
        }

        // Music starts again on every resume and pauses in onPause.
        MusicPlayer.play(getApplicationContext());
    }

    @Override
    // Called when the activity starts to leave the top of the screen
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "+++ ON PAUSE +++");
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (bannerAd != null) {
            // The banner pauses with the activity and resumes in onResume.
            bannerAd.pause();
        }

        MusicPlayer.pause(this);
    }

    /**
     * Public entry to handleGiftClick with the same arguments, for callers outside this class.
     */
    public void onGiftClick(boolean isCoolingDown, long nextGiftTime, long timeCurrent, long interval, View v) {
        handleGiftClick(isCoolingDown, nextGiftTime, timeCurrent, interval, v);
    }
}
