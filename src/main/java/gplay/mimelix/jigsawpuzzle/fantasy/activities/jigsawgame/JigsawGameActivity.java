/*
 * Runs the jigsaw game screen: it builds the board, toolbar and notification views, hands itself
 * to the GameState singleton to load and start a puzzle, then reads which puzzle to play from the
 * launching intent or from saved preferences. Toolbar taps all reach onClick, which plays a click
 * animation and forwards the view id to a ButtonClickListener after 200 ms. The pause and resume
 * callbacks share the timerRunning and wasPaused flags: pausing cancels the ElapsedTimer and
 * clears the three main-looper handlers, and resuming creates a fresh timer only after a pause.
 * Background choice is saved under the "bg" preference and loaded through Glide, both at startup
 * and from the background dialog.
 */
package gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame;

import utils.AppUtils;
import utils.ScreenUtils;
import utils.WindowUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jigsaw.ui.ApiHelper;
import app.jigsaw.ui.BackgroundImageTarget;
import app.jigsaw.ui.ButtonClickListener;
import app.jigsaw.ui.DelayedCommandRunnable;
import app.jigsaw.ui.ElapsedTimer;

import app.jigsaw.ui.PieceDragListener;
import app.jigsaw.ui.PuzzleBoard;

import app.puzzle.BackgroundSelectListener;
import app.puzzle.ImageAdapter;

import app.ui.EnsureDialog;
import app.ui.ViewClickListener;

import app.ads.AdManager;
import app.ads.ContactUsHelper;
import app.ads.NetworkResultCallback;
import app.ads.ViewAnimations;

import app.action.AdLoadListener;

import observers.LayoutPreDrawListener;

import app.welcome.listeners.AdHost;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import storage.PreferenceStore;

import core.AppPreferences;
import core.BackCallback;
import game.GameEventListener;
import game.GameState;

import audio.MusicPlayer;
import audio.SoundPlayer;

/**
 * Acts as the game's event listener, the background picker's selection listener and the click
 * handler for every toolbar button, so those collaborators all call back into this one instance.
 */
public class JigsawGameActivity extends AdHost implements GameEventListener, BackgroundSelectListener, View.OnClickListener {

    /**
     * Static, so these ad unit ids and the limits below are shared by every instance of the
     * activity rather than held per screen.
     */
    public static String bannerAdUnit, backupBannerAdUnit, PRIMARY_INTERSTITIAL_ID, HINT_INTERSTITIAL_ID, FALLBACK_INTERSTITIAL_ID, REWARDED_ID, FALLBACK_REWARDED_ID;
    public static long maxBannerAdAttempts, MAX_INTERSTITIAL_RETRIES, MAX_REWARDED_RETRIES, hintAdThreshold;
    public int bannerAttemptCount, backupAttemptCount, primaryRetryCount, hintRetryCount, fallbackRetryCount, rewardedRetryCount, fallbackRewardedRetryCount;
    public boolean primaryFallbackTried, hintFallbackTried, rewardedFallbackTried, rewardedReady, primaryReloadScheduled, backupReloadScheduled, backupRefreshScheduled, showHintAds, adsRemoved, nextPuzzleCompleted;
    public AdManager adManager;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public FirebaseAnalytics analytics;
    public ImageAdapter backgroundAdapter;
    public CardView boardCardView;
    public RecyclerView pieceRecycler;
    public RelativeLayout loadingLayout, menuLayout, notificationLayout;
    public TextView scoreText;
    public FrameLayout masterLayout, boardLayout;
    public LinearLayout adLayout;
    public ElapsedTimer countdownTimer;
    /**
     * filePath, positions and solveTime are filled in onCreate from the intent for a new game or
     * from preferences for a resumed one; with no intent extras they stay at their defaults.
     */
    public String nextFilePath, filePath, positions;
    public TextView clockText, freeCoinText;
    public int difficulty;
    public long pauseTime;
    public int reward;
    public boolean categoryCompleted;
    public boolean sidePiecesOnly;
    public PuzzleBoard puzzleBoard;
    public ImageView originalImage;
    public int screenWidth;
    public TextView notificationLeft, notificationCenter, notificationRight;
    public boolean hintActive;
    public float textSize;
    public AppPreferences preferences;
    public Dialog backgroundDialog;
    public EnsureDialog sessionHelper;
    public EnsureDialog shownDialog;
    public long startTime = 0, elapsedTime = 0;
    public boolean pauseTimeSet = false;
    public boolean needsBannerReload = false, adLoaded = false, gameStarted = false, gameOver = false;
    public int placedPieces = 0, totalPieces = 0;
    public boolean dragging = false, boardReady = false;
    public int rowCount = 0, columnCount = 0, pieceSize = 0;
    public boolean restarting = false;
    public int hintCount = 0, moveCount = 0;
    public boolean menuVisible = false;
    public int coinCount = 0;
    /**
     * All three handlers post to the main looper, and onPause and onDestroy clear each with
     * removeCallbacksAndMessages(null), which drops every pending runnable and message on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public final Handler taskHandler = new Handler(Looper.getMainLooper());
    public int solveTime = 0;
    /**
     * timerRunning is true only between starting countdownTimer and cancelling it; wasPaused is
     * set in onPause and cleared at the end of onResume.
     */
    public boolean timerRunning = false, wasPaused = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_game);
        Window window = getWindow();
        // System bars are hidden here only on API 30 and above; older devices keep them at
        // startup.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            WindowUtils.hideSystemBars(window);
        }

        // The callback is created enabled and registered against this activity's lifecycle, so the
        // dispatcher drops it when the activity is destroyed.
        BackCallback backPressedCallback = new BackCallback(true);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        preferences = AppPreferences.getInstance();
        // The result is used as the width when sizing the background image in loadBackground.
        screenWidth = ScreenUtils.getScreenSize(this, true);
        textSize = getResources().getDimension(R.dimen.text_size_normal);

        notificationLayout = findViewById(R.id.game_notification_layout);
        notificationLeft = findViewById(R.id.game_notification_left);
        notificationCenter = findViewById(R.id.game_notification_center);
        notificationRight = findViewById(R.id.game_notification_right);

        masterLayout = findViewById(R.id.game_master_layout);
        loadingLayout = findViewById(R.id.game_loading_layout);
        boardLayout = findViewById(R.id.game_board);
        boardCardView = findViewById(R.id.game_board_card_view);
        originalImage = findViewById(R.id.game_original_image);
        menuLayout = findViewById(R.id.game_menu_layout);
        adLayout = findViewById(R.id.jigsaw_game_ad_view);

        pieceRecycler = findViewById(R.id.puzzlePieceRecycler);
        clockText = findViewById(R.id.text_clock);
        freeCoinText = findViewById(R.id.free_coin_text);

        // A null item animator turns off the RecyclerView's change animations for the piece tray.
        pieceRecycler.setItemAnimator(null);
        pieceRecycler.setOnDragListener(new PieceDragListener(this, 2));

        ((ImageButton) findViewById(R.id.music_button)).setImageResource(AppUtils.isMusicOn(getApplicationContext()) ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
        ((ImageButton) findViewById(R.id.sound_button)).setImageResource(AppUtils.isSoundOn(getApplicationContext()) ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);

        // Listeners are attached first and the same seven buttons are then disabled, so taps do
        // nothing until something re-enables them.
        findViewById(R.id.home_button).setOnClickListener(this);
        findViewById(R.id.music_button).setOnClickListener(this);
        findViewById(R.id.sound_button).setOnClickListener(this);
        findViewById(R.id.restart_button).setOnClickListener(this);
        findViewById(R.id.background_button).setOnClickListener(this);
        findViewById(R.id.hint_button).setOnClickListener(this);
        findViewById(R.id.side_pieces_switch_button).setOnClickListener(this);

        findViewById(R.id.home_button).setEnabled(false);
        findViewById(R.id.music_button).setEnabled(false);
        findViewById(R.id.sound_button).setEnabled(false);
        findViewById(R.id.restart_button).setEnabled(false);
        findViewById(R.id.background_button).setEnabled(false);
        findViewById(R.id.hint_button).setEnabled(false);
        findViewById(R.id.side_pieces_switch_button).setEnabled(false);

        // The activity is stored on the singleton before load() and start() run.
        GameState gameState = GameState.INSTANCE;
        gameState.activity = this;
        gameState.load();
        gameState.start();

        // The pre-draw listener fires once the menu layout has been measured, before it is first
        // drawn.
        ViewTreeObserver observer = menuLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new LayoutPreDrawListener(this));
        ContactUsHelper contactHelper = new ContactUsHelper(this);
        analytics = FirebaseAnalytics.getInstance(this);

        // Falls back to bg_wood when no background has been saved; loadBackground writes the
        // chosen id back under "bg".
        loadBackground(preferences.sharedPreferences.getInt("bg", R.drawable.bg_wood));
        // The hint flag is reset to off every time the screen is created.
        PreferenceStore.setHintOn(getApplicationContext(), false);
        AppUtils.checkNetwork(this, new NetworkResultCallback(this, 24));

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The flag defaults to true, so an intent with extras but no "fromDifficultyFragment"
            // key is treated as a new game.
            boolean isNewGame = intent.getBooleanExtra("fromDifficultyFragment", true);
            if (isNewGame) {
                filePath = intent.getStringExtra("filePath");
                positions = intent.getStringExtra("positions");
                solveTime = intent.getIntExtra("solve_time", 0);
            } else {
                // A resumed game reads the saved puzzle, falling back to empty strings and a solve
                // time of 0 when nothing was stored.
                filePath = preferences.sharedPreferences.getString("filePath", "");
                positions = preferences.sharedPreferences.getString("positions", "");
                solveTime = preferences.sharedPreferences.getInt("solve_time", 0);
            }
            // Difficulty and reward always come from the intent, even for a resumed game, and
            // default to 0.
            difficulty = intent.getIntExtra("difficulty", 0);
            reward = intent.getIntExtra("reward", 0);
        } else {
            // Without extras no puzzle fields are set; the user gets an error dialog and the case
            // is logged to Crashlytics.
            contactHelper.showUnexpectedErrorDialog();
            FirebaseCrashlytics.getInstance().log("'extras' is null in 'onCreate' of JigsawGameActivity");
        }
    }

    @Override
    public final void showPoints(int i) {
    }

    /**
     * Each call builds a new dialog and adapter and replaces the previous field references; the
     * adapter's listener is this activity, so a tapped background comes back through the
     * BackgroundSelectListener callbacks.
     */
    public void changeBackGround(View view) {
        backgroundDialog = new Dialog(this);
        backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundDialog.setContentView(R.layout.dialog_change_background);
        // Not cancelable, so the back key and taps outside the dialog do not close it.
        backgroundDialog.setCancelable(false);

        Window window = backgroundDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show, while 0.9 dims
            // nearly all of the game behind it.
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setDimAmount(0.9f);
            window.setGravity(Gravity.CENTER);
            // API 30 and above hide the bars through the insets controller and let a swipe reveal
            // them briefly; older levels use the sticky immersive flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    WindowUtils.showBarsOnSwipe(insetsController);
                }
            } else {
                // Immersive full-screen flags for older API levels
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        // Looked up on the dialog, which only works after setContentView has inflated its layout.
        RecyclerView recyclerView = backgroundDialog.findViewById(R.id.backgroundRecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(null);
        backgroundAdapter = new ImageAdapter(this);
        backgroundAdapter.listener = this;
        recyclerView.setAdapter(backgroundAdapter);

        SoundPlayer.play(getApplicationContext(), R.raw.popup);
        backgroundDialog.show();
    }

    /**
     * Cancels a running timer first so two ElapsedTimers never tick at once, then runs the delayed
     * command 100 ms later.
     */
    public final void resetTimer() {
        if (timerRunning) {
            countdownTimer.cancel();
            timerRunning = false;
        }
        // Posted on a new Handler rather than one of the three fields, so clearing those handlers
        // in onPause or onDestroy does not cancel this runnable.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedCommandRunnable(this, 1), 100);
    }

    /**
     * No rewarded ad could be had: the fail sound and a "sorry" dialog.
     */
    public final void onRewardedFailed() {
        // The error sound plays even when the activity is finishing and no dialog is shown.
        SoundPlayer.play(getApplicationContext(), SoundPlayer.ERROR_SOUND);
        // A dialog needs a live window, so nothing is shown once the activity is finishing or
        // destroyed.
        if (isActive()) {
            EnsureDialog dialog = new EnsureDialog(this);
            dialog.buildView();
            dialog.centerWindow();
            dialog.setCancelable(true);
            dialog.setTitleText(getString(R.string.dialog_free_coins_title));
            dialog.setContentText(getString(R.string.dialog_free_coins_sorry));
            dialog.setSubContentText(getString(R.string.dialog_free_coins_no_ad));
            dialog.setDoneAction(new ViewClickListener(this, 2));
            // Kept in shownDialog so other code can reach the dialog while it is on screen.
            shownDialog = dialog;
            dialog.showFullscreen();
        }
    }

    public final boolean isActive() {
        // True only while the activity is neither finishing nor destroyed.
        return !isFinishing() && !isDestroyed();
    }

    public final void loadBackground(int drawableRes) {
        // The choice is saved before loading, so it is restored on the next onCreate even if the
        // image load fails.
        preferences.saveInt(drawableRes, "bg");
        // Height is the width times 1.6666666, a 5:3 portrait frame; with screenWidth 1080 the
        // image is requested at 1080 by 1800 and center-cropped to fill it.
        int height = Math.round(screenWidth * 1.6666666f);
        Glide.with(this).load(drawableRes).centerCrop().override(screenWidth, height).into(new BackgroundImageTarget(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The view's id is read now and handed on with the view, so ButtonClickListener decides
        // the action after the 200 ms click animation.
        ViewAnimations.clickWithDelay(view, 200, new ButtonClickListener(this, id, view));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Listeners are detached so the buttons no longer hold a reference to this destroyed
        // activity.
        findViewById(R.id.home_button).setOnClickListener(null);
        findViewById(R.id.music_button).setOnClickListener(null);
        findViewById(R.id.sound_button).setOnClickListener(null);
        findViewById(R.id.side_pieces_switch_button).setOnClickListener(null);
        findViewById(R.id.restart_button).setOnClickListener(null);
        findViewById(R.id.background_button).setOnClickListener(null);
        findViewById(R.id.hint_button).setOnClickListener(null);

        if (sessionHelper != null) {
            // The session dialog closes itself only if it is still showing.
            sessionHelper.dismissIfActive(this);
        }

        if (backgroundDialog != null) {
            // Dismissing here keeps the background dialog's window from outliving the activity.
            backgroundDialog.dismiss();
            backgroundDialog = null;
        }

        if (adLayout != null) {
            adLayout = null;
        }

        // Clearing all three handlers stops queued callbacks from touching views after
        // destruction.
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (taskHandler != null) taskHandler.removeCallbacksAndMessages(null);
        if (delayHandler != null) delayHandler.removeCallbacksAndMessages(null);

        if (pieceRecycler != null) {
            // The drag listener holds this activity, so it is cleared before the tray reference is
            // dropped.
            pieceRecycler.setOnDragListener(null);
            pieceRecycler = null;
        }

        if (backgroundAdapter != null) {
            // Breaking the adapter's link back to this activity means a late selection callback
            // cannot reach it.
            backgroundAdapter.listener = null;
            backgroundAdapter = null;
        }

        if (originalImage != null) {
            originalImage.setImageDrawable(null);
        }

        if (isActive()) {
            Glide.with(this).onDestroy();
        }

        // The timer is cancelled last, and only if it is running, since countdownTimer may be null
        // when it never started.
        if (timerRunning) {
            countdownTimer.cancel();
            timerRunning = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Set first so onResume knows it follows a pause and must recreate the timer.
        wasPaused = true;
        MusicPlayer.pause(getApplicationContext());
        MusicPlayer.pauseSounds(getApplicationContext());

        if (isActive()) {
            // Image loads are paused while the screen is hidden.
            Glide.with(this).pauseRequests();
        }

        if (adManager != null && adManager.bannerView != null) {
            adManager.bannerView.pause();
        }

        // Pending callbacks are dropped so nothing posted earlier runs while the game is in the
        // background.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
        if (taskHandler != null) {
            taskHandler.removeCallbacksAndMessages(null);
        }

        // Cancelling here stops elapsed time from counting while paused; onResume starts a
        // replacement.
        if (timerRunning) {
            countdownTimer.cancel();
            timerRunning = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MusicPlayer.play(getApplicationContext());

        // API 34 and above set the fade through ApiHelper; older levels use
        // overridePendingTransition with the same two animations.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ApiHelper.overrideFadeTransition(this);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        if (adManager != null) {
            // The banner is resumed first, so an existing ad continues whether or not a reload
            // follows.
            if (adManager.bannerView != null) {
                adManager.bannerView.resume();
            }
            // The banner is reloaded on resume only when needsBannerReload is set.
            if (needsBannerReload) {
                adManager.loadBanner(bannerAdUnit, new AdLoadListener(this, 1));
            }
        }

        // A new ElapsedTimer is made because the old one was cancelled in onPause; on the first
        // resume after onCreate wasPaused is false, so no timer starts here.
        if (wasPaused && !timerRunning) {
            countdownTimer = new ElapsedTimer(this);
            countdownTimer.start();
            timerRunning = true;
        }

        wasPaused = false;
    }
}
