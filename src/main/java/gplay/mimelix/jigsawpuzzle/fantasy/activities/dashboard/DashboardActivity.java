/*
 * Runs the puzzle dashboard screen. It sets up an action bar with music, sound and home buttons,
 * and a fragment container that opens on the category screen and switches to the difficulty screen
 * when a puzzle is picked. It also loads ad settings and starts banner, interstitial and rewarded
 * ads through AdManager. Ad progress is kept in counters, flags and three main-thread handlers;
 * the callback objects built with this activity and an int selector share that state, and the
 * static clear methods and resetCounters reset it. onCreate sets isInitialized, and onPause,
 * onResume and most of onDestroy do nothing until it is set. The exit flow can show an
 * interstitial first and then falls back to a centred confirmation dialog; the menu button opens a
 * bottom sheet of options instead.
 */
package gplay.mimelix.jigsawpuzzle.fantasy.activities.dashboard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import gplay.mimelix.jigsawpuzzle.fantasy.AppController;
import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import audio.MusicPlayer;
import audio.SoundPlayer;

import app.welcome.listeners.AdHost;

import app.jigsaw.ui.ClickDispatcher;

import app.action.ActivityTransitions;
import app.action.AdInitListener;
import app.action.AdLoadListener;
import app.action.DashboardButtonListener;
import app.action.DashboardAction;
import app.action.DialogDismissListener;
import app.action.InterstitialCallback;

import app.ui.RateButtonCallback;
import app.ui.DialogController;
import dialogs.DialogOption;
import app.ui.EnsureDialog;
import app.ui.ViewClickListener;

import app.puzzle.ui.DifficultyFragment;
import app.puzzle.ui.PuzzleCategoryFragment;

import core.AppPreferences;
import core.BackCallback;
import game.GameEventListener;
import game.GameState;

import app.ads.AdManager;
import app.ads.CoinNotificationView;
import app.ads.ContactUsHelper;
import app.ads.DownloadUtils;
import app.ads.GiftNotificationView;
import app.ads.ViewAnimations;

import app.promo.NewsPopup;
import popups.NewsPopupHost;
import popups.UpdatePopupHost;
import app.promo.UpdatePopup;

import app.puzzle.dashboard.PuzzleAdapter;
import app.puzzle.dashboard.PuzzleEventListener;

import app.rating.RateDialog;

import refresh.ServerTimeSync;

import tasks.RefreshTask;

import utils.AppUtils;
import utils.PrefUtils;
import utils.ScreenUtils;
import utils.WindowUtils;

/**
 * AdHost is the base activity. The four interfaces let the game state, the puzzle adapter and the
 * update and news popups call back into this screen.
 */
public class DashboardActivity extends AdHost implements PuzzleEventListener, GameEventListener, UpdatePopupHost, NewsPopupHost {

    /**
     * Static, so the values outlive one instance and carry over to the next. onCreate fills them
     * from string resources only when the device was connected; until then they are null.
     */
    public static String bannerAdUnitHome;
    public static String backupBannerAdUnit;
    public static String interstitialExitAdUnit;
    public static String interstitialHomeAdUnit;
    public static String backupInterstitialAdUnit;
    public static String rewardedVideoAdUnit;
    public static String backupRewardedAdUnit;

    /**
     * Read in onCreate from AppPreferences with defaults of 1, 1, 1 and 3. adIntervalClicks is
     * compared with the click count that onEvent receives.
     */
    public static long maxBannerAdAttempts;
    public static long maxInterstitialAdAttempts;
    public static long maxRewardedAdAttempts;
    public static long adIntervalClicks;

    public PuzzleAdapter puzzleAdapter;
    public ServerTimeSync serverTimeSync;
    public ContactUsHelper contactUsHelper;
    /**
     * The exit dialog from showExitDialog, kept so that onDestroy can dismiss it.
     */
    public EnsureDialog shownDialog;
    public CoinNotificationView coinNotificationView;
    public GiftNotificationView giftNotificationView;
    public AdManager adManager;
    public RelativeLayout loadingLayout;
    public FrameLayout fragmentContainer;
    public FirebaseAnalytics analytics;

    /**
     * Kept as separate handlers so each can be cleared alone. resetCounters clears mainHandler,
     * clearAdLoading clears hideHandler, clearRewardLoading clears resetHandler, and onDestroy
     * clears all three.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final Handler resetHandler = new Handler(Looper.getMainLooper());

    public AdView bannerAdView;
    public InterstitialAd interstitialAd;
    public LinearLayout adContainer;
    /**
     * needsBannerReload is read in onResume. The interstitial and rewarded flags and counters go
     * back to zero or false in clearAdLoading and clearRewardLoading, and the banner counters in
     * resetCounters.
     */
    public boolean needsBannerReload = false;
    public boolean bannerLoaded = false;
    public boolean interstitialLoaded = false;
    public boolean rewardedLoaded = false;
    public boolean exitFallbackTried = false;
    public boolean interstitialPending = false;
    public boolean rewardPending = false;

    public int bannerAttemptCount = 0;
    public int bannerRetryCount = 0;
    public int interstitialAttemptCount = 0;
    public int interstitialRetryCount = 0;
    public int backupInterstitialRetryCount = 0;
    public int rewardedAttemptCount = 0;
    public int rewardedRetryCount = 0;
    public int clickCount = 0;

    public ImageButton musicButton;
    public ImageButton soundButton;
    public ImageButton homeButton;
    public TextView loadingText;
    /**
     * Set in onCreate before GameState registration. onPause, onResume and the cleanup in
     * onDestroy check it.
     */
    public boolean isInitialized = false;

    /**
     * Connectivity as seen once in onCreate. It gates all the ad, popup and analytics setup there
     * and the video path of showExitDialog, and it picks the exit message text.
     */
    public boolean adsEnabled;
    public boolean primaryReloadScheduled, backupReloadScheduled, backupRefreshScheduled;

    /**
     * Static, with the activity passed in. It undoes what showExitDialog(true) sets up: every
     * interstitial counter and flag is reset, pending hideHandler work is dropped, and a visible
     * loading overlay fades out over 200 ms. Disabling and unfocusing the overlay keeps it from
     * taking input once hidden; a hidden overlay is left as it is.
     */
    public static void clearAdLoading(DashboardActivity activity) {
        activity.backupInterstitialRetryCount = 0;
        activity.interstitialRetryCount = 0;
        activity.interstitialAttemptCount = 0;
        activity.interstitialPending = false;
        activity.exitFallbackTried = false;
        activity.hideHandler.removeCallbacksAndMessages(null);
        if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(200, activity.loadingLayout, View.GONE);
            activity.loadingLayout.setEnabled(false);
            activity.loadingLayout.setFocusable(false);
            activity.loadingLayout.setFocusableInTouchMode(false);
        }
    }

    /**
     * Does for rewarded ads what clearAdLoading does for interstitials, using resetHandler, and
     * leaves the interstitial state alone.
     */
    public static void clearRewardLoading(DashboardActivity activity) {
        activity.rewardedAttemptCount = 0;
        activity.rewardedRetryCount = 0;
        activity.rewardPending = false;
        activity.resetHandler.removeCallbacksAndMessages(null);
        if (activity.loadingLayout.getVisibility() == View.VISIBLE) {
            ViewAnimations.fadeOut(200, activity.loadingLayout, View.GONE);
            activity.loadingLayout.setEnabled(false);
            activity.loadingLayout.setFocusable(false);
            activity.loadingLayout.setFocusableInTouchMode(false);
        }
    }

    /**
     * Shows the coin total in the action bar, with the coin icon at the start side sized to
     * icon_size_small. The style switches at 120: a total of 119 gets the pressed background and
     * salmon text, and 120 or more gets the plain background and white text.
     */
    @Override
    public final void showPoints(int pts) {
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_coin);
        int size = (int) getResources().getDimension(R.dimen.icon_size_small);
        int margin = (int) getResources().getDimension(R.dimen.margin_normal);
        int wide = (int) getResources().getDimension(R.dimen.padding_medium);
        TextView tv = findViewById(R.id.action_bar_points_text);
        tv.setText(String.valueOf(pts));
        tv.setPadding(wide, 0, wide, 0);
        // If the drawable cannot be loaded, the number is still shown, only without the icon.
        if (icon != null) {
            icon.setBounds(0, 0, size, size);
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            tv.setCompoundDrawablePadding(margin);
        }
        int salmon = ContextCompat.getColor(this, R.color.Salmon);
        int white = ContextCompat.getColor(this, R.color.White);
        if (pts < 120) {
            tv.setBackgroundResource(R.drawable.bg_btn_press);
            tv.setTextColor(salmon);
        } else {
            tv.setBackgroundResource(R.drawable.bg_btn_no_press);
            tv.setTextColor(white);
        }
    }

    @Override
    public final void onEvent(int difficulty, int count, String puzzle) {
        // Once the state is saved, a fragment commit would throw, so the error dialog is shown and
        // nothing else happens.
        if (getSupportFragmentManager().isStateSaved()) {
            contactUsHelper.showUnexpectedErrorDialog();
            return;
        }
        // The count comes from the caller; this field only mirrors it. When it reaches
        // adIntervalClicks (3 by default), the field goes back to 0 and a home interstitial starts
        // loading. For example, counts 1 and 2 pass through and 3 triggers the load.
        clickCount = count;
        if (count >= adIntervalClicks) {
            clickCount = 0;
            if (adManager != null) {
                adManager.loadInterstitial(this, interstitialHomeAdUnit, new InterstitialCallback(this, 0));
            }
        }
        try {
            Fragment diff = new DifficultyFragment();
            // The difficulty screen reads the puzzle item, the difficulty and a reward of 0 from
            // these arguments.
            Bundle args = new Bundle();
            args.putString("item", puzzle);
            args.putInt("difficulty", difficulty);
            args.putInt("reward", 0);
            diff.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            int id = fragmentContainer.getId();
            // replace the current fragment and put the transaction on the back stack
            if (id == 0) {
                throw new IllegalArgumentException("Must use non-zero containerViewId");
            }
            // Uses "Difficulty" as both the tag and the back-stack name, so updateHomeButton can
            // pop back to the category screen. The home button then gets the home icon and
            // listener selector 6.
            fm.beginTransaction().replace(id, diff, "Difficulty").addToBackStack("Difficulty").commit();
            ViewAnimations.slideInFromLeft(800, homeButton);
            homeButton.setImageResource(R.drawable.ic_home_white);
            homeButton.setOnClickListener(new DashboardButtonListener(this, 6));
        } catch (IllegalStateException e) {
            contactUsHelper.showUnexpectedErrorDialog();
        }
    }

    /**
     * Does nothing after onDestroy has dropped serverTimeSync, or once the weak reference has been
     * cleared.
     */
    public final void scheduleAdRefresh() {
        if (serverTimeSync != null) {
            DashboardActivity act = serverTimeSync.activityRef.get();
            if (act != null) {
                // The refresh task is bound to the activity read from the weak reference, not to
                // this, with task selector 10, and runs through the network check.
                AppUtils.checkNetwork(act, new RefreshTask(10, serverTimeSync, act));
            }
        }
    }

    public final boolean isActivityAlive() {
        // Used to gate the Glide calls and the start of showExitDialog.
        return !isFinishing() && !isDestroyed();
    }

    public final void updateHomeButton() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStackImmediate runs the pop at once, so the count checked below already
            // reflects it.
            getSupportFragmentManager().popBackStackImmediate();
        }
        // The count is read again after the pop, so the menu icon and listener 3 are restored only
        // when the back stack is empty afterwards.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ViewAnimations.slideInFromLeft(800, homeButton);
            homeButton.setImageResource(R.drawable.ic_menu_white);
            homeButton.setOnClickListener(new DashboardButtonListener(this, 3));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_dashboard);

        Window w = getWindow();
        // On API 30 and up, the system bars are hidden through WindowUtils.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowUtils.hideSystemBars(w);
        }

        BackCallback backCb = new BackCallback(true);
        // The callback is tied to this activity's lifecycle, so the dispatcher drops it when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCb);

        contactUsHelper = new ContactUsHelper(this);
        loadingLayout = findViewById(R.id.dashboard_loading_layout);
        loadingText = findViewById(R.id.dashboard_loadingText);
        ImageView bgIv = findViewById(R.id.dashboard_background);
        Drawable bgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_wood_black, null);
        Glide.with(this).load(bgDrawable).centerCrop().into(bgIv);

        AppUtils.checkNetwork(this, new DashboardAction(this, 0));

        isInitialized = true;
        GameState gs = GameState.INSTANCE;
        // The listener is set before load and start, so events raised by start reach this
        // activity. onDestroy removes it only if it still points here.
        gs.listener = this;
        gs.load();
        gs.start();

        View actionBar = findViewById(R.id.dashboard_action_bar);
        musicButton = findViewById(R.id.action_bar_music_button);
        soundButton = findViewById(R.id.action_bar_sound_button);
        homeButton = findViewById(R.id.action_bar_home_button);
        adContainer = findViewById(R.id.dashboard_ad_view);
        fragmentContainer = findViewById(R.id.dashboard_fragment_container);

        ViewAnimations.slideInFromTop(1200, actionBar);
        // Each icon shows the stored state: white when on, red when off.
        musicButton.setImageResource(AppUtils.isMusicOn(this)
                ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
        soundButton.setImageResource(AppUtils.isSoundOn(this)
                ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);
        // Listener selectors 0, 1 and 2. onEvent later sets the home button to 6 and
        // updateHomeButton sets it to 3.
        musicButton.setOnClickListener(new DashboardButtonListener(this, 0));
        soundButton.setOnClickListener(new DashboardButtonListener(this, 1));
        homeButton.setOnClickListener(new DashboardButtonListener(this, 2));

        if (fragmentContainer != null) {
            FragmentManager fm = getSupportFragmentManager();
            PuzzleCategoryFragment navFrag = new PuzzleCategoryFragment();
            // Tag "Navigation" marks the first screen. It is added here, where onEvent replaces
            // it; a recreated activity gets its screens back from the saved state.
            if (savedInstanceState == null) {
                fm.beginTransaction().add(fragmentContainer.getId(), navFrag, "Navigation").commit();
            }
        } else {
            contactUsHelper.showUnexpectedErrorDialog();
        }

        // Everything inside this branch is skipped when the device is offline, including the ad
        // unit ids and limits, analytics and the rate dialog.
        adsEnabled = AppUtils.isConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        if (adsEnabled) {
            if (giftNotificationView == null) giftNotificationView = new GiftNotificationView(this);
            if (coinNotificationView == null) coinNotificationView = new CoinNotificationView(this);
            // ServerTimeSync gets only a WeakReference and so does not keep this activity reachable.
            // scheduleAdRefresh checks for a cleared reference.
            if (serverTimeSync == null) serverTimeSync = new ServerTimeSync(new WeakReference<>(this));
            // The coin timer starts from the current wall-clock time.
            coinNotificationView.updateTimer(System.currentTimeMillis());

            if (analytics == null) analytics = FirebaseAnalytics.getInstance(this);

            UpdatePopup updatePopup = new UpdatePopup();
            updatePopup.host = this;
            updatePopup.showUpdateDialog();
            NewsPopup newsPopup = new NewsPopup();
            newsPopup.host = this;
            newsPopup.showNewsPopup();
            scheduleAdRefresh();

            // If any step here throws, the rest of the block is skipped: later ad ids or limits
            // stay as they were and ads are not initialized. The rate dialog and the analytics
            // event below still run.
            try {
                bannerAdUnitHome = getString(R.string.admob_banner_home);
                backupBannerAdUnit = getString(R.string.admob_backup_banner);
                interstitialHomeAdUnit = getString(R.string.admob_interstitial_home);
                interstitialExitAdUnit = getString(R.string.admob_interstitial_exit);
                backupInterstitialAdUnit = getString(R.string.admob_backup_interstitial);
                rewardedVideoAdUnit = getString(R.string.admob_rewarded_video);
                backupRewardedAdUnit = getString(R.string.admob_backup_rewarded);

                AppPreferences prefs = AppPreferences.getInstance();
                if (prefs != null) {
                    maxBannerAdAttempts = prefs.sharedPreferences.getLong("max_banner_ad_attempts", 1L);
                    maxInterstitialAdAttempts = prefs.sharedPreferences.getLong("max_interstitial_ad_attempts", 1L);
                    maxRewardedAdAttempts = prefs.sharedPreferences.getLong("max_rewarded_ad_attempts", 1L);
                    adIntervalClicks = prefs.sharedPreferences.getLong("admanager_ad_interval_clicks", 3L);

                    boolean forKids = prefs.sharedPreferences.getBoolean("admanager_ad_forkids", false);
                    String rating = prefs.sharedPreferences.getString("max_ad_content_rating", "MA");

                    AppController app = (AppController) getApplication();
                    adManager = app.adManager;
                    if (adManager != null) {
                        // The content rating and child-directed settings are applied before
                        // initialization. MobileAds.initialize runs only when key_can_show_ads is
                        // true, after the old banner is detached.
                        AdManager.applyRequestConfiguration(rating, forKids);
                        if (prefs.sharedPreferences.getBoolean("key_can_show_ads", false)) {
                            adManager.detachBanner();
                            MobileAds.initialize(this, new AdInitListener(this, 0));
                        }
                    }
                }
            } catch (Exception ignored) {
                // suppressed
            }

            RateDialog.show(this,
                    getString(R.string.dialog_rate_title),
                    getString(R.string.dialog_rate_content),
                    getString(R.string.dialog_rate_continue),
                    getString(R.string.dialog_rate_message),
                    getString(R.string.dialog_rate_click),
                    getString(R.string.dialog_rate_later),
                    getString(R.string.dialog_rate_no),
                    getString(R.string.dialog_rate_cancel),
                    getString(R.string.dialog_rate_thanks),
                    4, 24, 48);

            Bundle eventBundle = new Bundle();
            eventBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Princess Puzzles");
            eventBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Dashboard");
            // analytics was assigned earlier in this same branch, so it is set by the time this
            // runs.
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, eventBundle);
        }

        // Runs whether or not the device is connected: the puzzle_delete_all flag decides between
        // deleting all stored puzzles and loading them.
        if (AppPreferences.getInstance().sharedPreferences.getBoolean("puzzle_delete_all", false)) {
            DownloadUtils.deleteAllPuzzles(this);
        } else {
            DownloadUtils.loadPuzzles(this);
        }

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        // push() builds a new unique key on the client. The entry under it gets a server-side
        // timestamp, and the write is not awaited.
        String newId = dbRef.push().getKey();
        HashMap<String, Object> data = new HashMap<>();
        data.put("timestamp", ServerValue.TIMESTAMP);
        if (newId != null) {
            dbRef.child(newId).setValue(data);
        }
    }


    @Override
    public final void onDestroy() {
        // Cleanup is skipped if onCreate never set the flag. coinNotificationView is cancelled but kept,
        // unlike giftNotificationView and serverTimeSync.
        if (isInitialized) {
            if (shownDialog != null) {
                // Dismisses the exit dialog so it does not outlive the activity.
                shownDialog.dismissIfActive(this);
            }
            if (puzzleAdapter != null) {
                // Clears the adapter's back-reference before the field is dropped.
                puzzleAdapter.listener = null;
                puzzleAdapter = null;
            }
            if (giftNotificationView != null) {
                giftNotificationView.cancelTimer();
                giftNotificationView = null;
            }
            if (coinNotificationView != null) {
                coinNotificationView.cancelTimer();
            }
            // The shared game state stops reporting to this activity, unless a newer one took it.
            if (GameState.INSTANCE.listener == this) {
                GameState.INSTANCE.listener = null;
            }
            if (serverTimeSync != null) {
                // cancelled is set before the reference is dropped, so a pending task still
                // holding the ServerTimeSync can see it.
                serverTimeSync.cancelled = true;
                serverTimeSync = null;
            }
            // Drops any posted retries or hides so none of them runs against a destroyed activity.
            if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
            if (hideHandler != null) hideHandler.removeCallbacksAndMessages(null);
            if (resetHandler != null) resetHandler.removeCallbacksAndMessages(null);
            if (isActivityAlive()) {
                Glide.with(this).onDestroy();
            }
        }
        // Runs on every destroy, even when isInitialized is false, and before super.onDestroy.
        PrefUtils.putBoolean(
                AppPreferences.getInstance().sharedPreferences, "key_splash_shown", false);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (isInitialized) {
            // Music is paused and then stopped. onResume starts it again through the application
            // context.
            MusicPlayer.pause(this);
            MusicPlayer.stop(this);
            if (isActivityAlive()) {
                Glide.with(this).pauseRequests();
            }
            // The banner is paused with the activity and resumed in onResume.
            if (adManager != null) {
                BaseAdView adv = adManager.bannerView;
                if (adv != null) adv.pause();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On API 34 and up, the fade transition goes through ActivityTransitions; older versions
        // use overridePendingTransition with the same fade animations.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityTransitions.applyDashboardFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        if (isInitialized) {
            // Matches pauseRequests in onPause.
            Glide.with(this).resumeRequests();

            MusicPlayer.play(getApplicationContext());

            if (adManager != null) {
                BaseAdView adv = adManager.bannerView;
                if (adv != null) adv.resume();
                if (needsBannerReload) {
                    // Counters reset and pending mainHandler retries are dropped before the new
                    // banner request, so retries start from zero. The flag itself is not cleared
                    // here.
                    resetCounters();
                    adManager.loadBanner(bannerAdUnitHome, new AdLoadListener(this, 0));
                }
            }
        }
        // Checked on every resume, whether or not isInitialized is set. Each resume while offline
        // plays the error sound and shows a new non-cancelable network dialog with dismiss
        // selector 11.
        if (!AppUtils.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            SoundPlayer.play(this, SoundPlayer.ERROR_SOUND);
            EnsureDialog dlg = new EnsureDialog(this);
            dlg.buildView();
            dlg.centerWindow();
            dlg.setTitleText(getString(R.string.check_network_title));
            dlg.setCancelable(false);
            dlg.setContentText(getString(R.string.check_network_text));
            dlg.setSubContentText(getString(R.string.check_network_tip));
            dlg.setDoneAction(new DialogDismissListener(11));
            dlg.showFullscreen();
        }
    }

    /**
     * Three outcomes: no Play Store package opens the web listing through openUrl; a market URI
     * that no app handles opens the same web URL directly; otherwise the market URI opens.
     */
    public final void openPlayStoreListing(String pkg) {
        // Without the Play Store package, or if no app handles the market URI, the web listing is
        // opened instead.
        try {
            getPackageManager().getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            openUrl("https://play.google.com/store/apps/details?id=" + pkg);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public final void openUrl(String url) {
        Uri u = Uri.parse(url);
        // The action passed to the constructor is replaced on the next line by ACTION_VIEW, so the
        // intent is a plain view of the URI.
        Intent i = new Intent(Intent.CATEGORY_BROWSABLE, u);
        i.setAction(Intent.ACTION_VIEW);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // When no app can view the URI, only a short toast is shown.
            Toast.makeText(this, "Invalid Url", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Banner counterpart of clearAdLoading. It resets both banner counters and removes everything
     * posted on mainHandler.
     */
    public final void resetCounters() {
        bannerRetryCount = 0;
        bannerAttemptCount = 0;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public final void showUpdateDialog() {
        // When update_latest_app_version is missing, latest falls back to the current version, so
        // the two match and no update row is added.
        String current = AppPreferences.getInstance().sharedPreferences.getString("current_app_version", "2.59.04");
        SharedPreferences sharedPrefs = AppPreferences.getInstance().sharedPreferences;
        String latest = sharedPrefs.getString("update_latest_app_version",
                sharedPrefs.getString("current_app_version", "2.59.04"));
        String base = AppPreferences.getInstance().sharedPreferences.getString("update_dialog_title", "New Update Available");
        // For example, the default title with a latest version of 1.3 becomes "New Update
        // Available (v1.3)".
        String label = base + " (v" + latest + ")";
        // Compares the dot-separated parts as strings. Any difference counts as an update,
        // whichever side is higher; for example, current 1.2 and latest 1.3 add the row.
        boolean hasUpdate = !java.util.Arrays.equals(latest.split("\\."), current.split("\\."));

        DialogController dlg = new DialogController(this);
        LinearLayout content = new LinearLayout(this);
        // With a non-null root, inflate attaches the layout and returns that root, so customView
        // is the content LinearLayout; the findViewById calls below search inside it.
        View customView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_bottom, content);
        customView.setMinimumWidth(ScreenUtils.getScreenSize(this, false));

        getResources().getDimensionPixelSize(R.dimen.text_size_small);
        dlg.textSize = getResources().getDimensionPixelSize(R.dimen.text_size_normal);
        getResources().getDimensionPixelSize(R.dimen.text_size_medium);
        // Row height of 48 dp in pixels; at a density of 2.0 this is 96 px. The cancel row and
        // every option row use it.
        int bh = (int) (getResources().getDisplayMetrics().density * 48.0F);

        dlg.scrollView = customView.findViewById(R.id.scroll_view_layout_content);
        dlg.contentView = customView.findViewById(R.id.layout_popup_window_content);
        dlg.titleView = customView.findViewById(R.id.tv_popup_window_title);
        dlg.cancelView = customView.findViewById(R.id.tv_popup_window_cancel);

        dlg.cancelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bh));
        dlg.cancelView.setGravity(Gravity.CENTER);
        dlg.cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.textSize);
        dlg.cancelView.setOnClickListener(new ViewClickListener(dlg, 3));

        dlg.dialog = new Dialog(this, R.style.CustomBottomPopup);
        dlg.dialog.setContentView(customView);
        Window win = dlg.dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The sheet sits at the bottom with zero x/y offset.
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            win.setAttributes(lp);
        }
        // Outside taps dismiss the sheet.
        dlg.dialog.setCancelable(false);
        dlg.dialog.setCanceledOnTouchOutside(true);

        String title = getString(R.string.app_name);
        int titleColor = ContextCompat.getColor(this, R.color.White);
        // Because showDividers is true, the background condition in the row loop always holds, so
        // every row gets the selector background.
        dlg.showDividers = true;
        dlg.titleView.setVisibility(View.VISIBLE);
        dlg.titleView.setText(title);
        dlg.titleView.setTextColor(titleColor);

        int yellow = ContextCompat.getColor(this, R.color.Yellow);
        DashboardAction updateCb = new DashboardAction(this, 4);

        // Rows are added in order: update (optional), more games (optional), rate, privacy policy,
        // exit. ClickDispatcher gets the list index, so exit is index 2 with neither optional row
        // and index 4 with both.
        if (hasUpdate) {
            if (dlg.items == null) dlg.items = new ArrayList<>();
            dlg.items.add(new DialogOption(label, yellow, updateCb, 0));
        }

        // The more-games row is marked " (AD)" and appears only when more_games_enable is true.
        String moreLabel = getString(R.string.bottom_popup_more_games) + " (AD)";
        int moreColor = ContextCompat.getColor(this, R.color.White);
        boolean enabled = AppPreferences.getInstance().sharedPreferences.getBoolean("more_games_enable", false);
        DashboardAction moreCb = new DashboardAction(this, 5);
        if (enabled) {
            if (dlg.items == null) dlg.items = new ArrayList<>();
            dlg.items.add(new DialogOption(moreLabel, moreColor, moreCb, 0));
        }

        dlg.addItem(getString(R.string.dialog_rate_title),
                ContextCompat.getColor(this, R.color.White),
                new DashboardAction(this, 6));
        dlg.addItem(getString(R.string.bottom_popup_privacy_policy),
                ContextCompat.getColor(this, R.color.White),
                new DashboardAction(this, 7));
        dlg.addItem(getString(R.string.bottom_popup_exit_game),
                ContextCompat.getColor(this, R.color.White),
                new DashboardAction(this, 8));

        if (dlg.items != null && !dlg.items.isEmpty()) {
            int total = dlg.items.size();
            // With seven or more rows, the scroll area is capped at half of the size
            // ScreenUtils.getScreenSize returns, and the list scrolls.
            if (total >= 7) {
                LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) dlg.scrollView.getLayoutParams();
                slp.height = ScreenUtils.getScreenSize(this, false) / 2;
                dlg.scrollView.setLayoutParams(slp);
            }
            for (int idx = 0; idx <= total - 1; idx++) {
                DialogOption entry = dlg.items.get(idx);
                String txt = entry.text;
                TextView tv = new TextView(this);
                tv.setTextColor(entry.color);
                tv.setText(txt);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dlg.textSize);
                tv.setGravity(Gravity.CENTER);
                if (total - 1 == 0 || dlg.showDividers || idx == 0 || idx < total - 1) {
                    tv.setBackgroundResource(R.drawable.dialog_bottom_btn_selector);
                }
                int h = (int) (getResources().getDisplayMetrics().density * 48.0F);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                if (idx > 0) tlp.setMargins(0, 0, 0, 0);
                tv.setLayoutParams(tlp);
                tv.setGravity(Gravity.CENTER);
                // Each row's click goes to ClickDispatcher with the dialog, the row view, the
                // option's action and its index.
                tv.setOnClickListener(new ClickDispatcher(dlg, tv, entry.action, idx));
                dlg.contentView.addView(tv);
            }
        }

        // FLAG_NOT_FOCUSABLE is set only while the dialog is being shown
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        Dialog d = dlg.dialog;
        if (d != null) {
            Window w = d.getWindow();
            if (w != null) {
                // The dialog window copies the activity's system UI flags before show, so showing
                // it does not bring back the hidden bars.
                w.getDecorView().setSystemUiVisibility(
                        getWindow().getDecorView().getSystemUiVisibility());
                dlg.dialog.show();
            }
        }
        // Cleared right after show returns, so the activity window is focusable again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * With showVideo true, it marks is_exit_dialog, shows the loading overlay and starts loading
     * the exit interstitial. clearAdLoading hides the overlay again. If ads are disabled or
     * adManager is null, it falls back to the plain dialog by calling itself with false.
     */
    public final void showExitDialog(boolean showVideo) {
        // Written and music stopped even when the activity is finishing; the alive check below
        // comes after.
        AppPreferences.getInstance().sharedPreferences.edit().putBoolean("is_exit_dialog", true).apply();
        MusicPlayer.stop(this);
        if (!isActivityAlive()) return;

        if (showVideo) {
            if (!adsEnabled) {
                showExitDialog(false);
                return;
            }
            if (adManager != null) {
                loadingText.setText(R.string.loading_ad);
                ViewAnimations.fadeInAndNotify(800, loadingLayout);
                loadingLayout.setEnabled(true);
                loadingLayout.setFocusable(true);
                loadingLayout.setFocusableInTouchMode(true);
                adManager.loadInterstitial(this, interstitialExitAdUnit, new InterstitialCallback(this, 0));
            } else {
                showExitDialog(false);
            }
            return;
        }
        // The plain dialog ends the exit flow, so a later interstitial does not bring it back.
        AppPreferences.getInstance().sharedPreferences.edit().putBoolean("is_exit_dialog", false).apply();

        boolean isRated = AppPreferences.getInstance().sharedPreferences.getBoolean("key_app_is_rated", false);
        String main;
        String sub;
        // A user who has already rated, or a device that was offline at start, gets the second set
        // of exit texts.
        if (isRated || !adsEnabled) {
            main = getString(R.string.dialog_exit_message_2);
            sub = getString(R.string.dialog_thanks_2);
        } else {
            main = getString(R.string.dialog_exit_message);
            sub = getString(R.string.dialog_thanks);
        }

        EnsureDialog dlg = new EnsureDialog(this);
        dlg.buildView();
        dlg.centerWindow();
        dlg.setTitleText(getString(R.string.dialog_exit_title));
        dlg.setCancelable(false);
        dlg.setContentText(main);
        dlg.setSubContentText(sub);

        String rateLabel = getString(R.string.dialog_rate_button);
        DashboardButtonListener rateCb = new DashboardButtonListener(this, 4);
        // The rate button is set up through a network check; RateButtonCallback gets the rated
        // state, the label and listener selector 4.
        AppUtils.checkNetwork(this, new RateButtonCallback(dlg, isRated, rateLabel, rateCb));

        // Done uses listener selector 5 and close uses dismiss selector 2. The dialog is stored so
        // onDestroy can dismiss it.
        dlg.setDoneAction(new DashboardButtonListener(this, 5));
        dlg.setCloseAction(new DialogDismissListener(2));
        shownDialog = dlg;
        dlg.showFullscreen();
    }
}
