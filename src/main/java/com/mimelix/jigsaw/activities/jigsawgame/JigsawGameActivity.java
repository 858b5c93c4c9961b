/*
 * Runs one jigsaw puzzle from image load to reward. onCreate reads the difficulty, reward, image
 * path, saved positions and elapsed seconds from the intent. setupPuzzleLayout then posts
 * main-thread work that sizes the board from screen density, starts the seconds counter and calls
 * initGame, which loads the image with Glide and builds a PuzzleBoard of difficulty+1 rows by
 * difficulty+3 columns. On completion, puzzleComplete awards coins, deletes the saved-progress row
 * and keeps the best solve time through PuzzleContentProvider, and loadNextLevel then picks one of
 * three end dialogs. When ads are enabled, a rewarded ad is preloaded if coins plus reward stay
 * under the 120-coin unlock price, otherwise an interstitial; the messageDialog field is shared by
 * every message dialog, so each new one replaces the reference to the last.
 */
package com.mimelix.jigsaw.activities.jigsawgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.welcome.listeners.AdHost;
import app.puzzle.BackgroundSelectListener;
import com.mimelix.jigsaw.activities.dashboard.DashboardActivity;
import app.puzzle.ImageAdapter;
import com.mimelix.jigsaw.activities.jigsawgame.adapters.PieceAdapter;
import com.mimelix.jigsaw.activities.jigsawgame.puzzle.PuzzleBoard;
import app.jigsaw.ui.PuzzlePiece;
import audio.MusicPlayer;
import audio.SoundPlayer;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;
import com.mimelix.jigsaw.global.Analytics;
import com.mimelix.jigsaw.global.AdPolicy;
import com.mimelix.jigsaw.global.AppPreferences;
import com.mimelix.jigsaw.global.CoinManager;
import com.mimelix.jigsaw.global.DisplayUtils;
import com.mimelix.jigsaw.global.GameOptions;
import com.mimelix.jigsaw.global.Logger;
import app.rating.RateDialog;
import com.mimelix.jigsaw.ui.MessageDialogBuilder;
import app.ui.DecayingOscillatorInterpolator;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.plattysoft.leonids.ParticleSystem;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import utils.AppUtils;

/**
 * Game screen activity; it gets coin updates through the CoinListener callback setCurrentPoint and
 * handles the seven menu buttons registered in initViews through its single onClick.
 */
public class JigsawGameActivity extends AdHost
        implements CoinManager.CoinListener, View.OnClickListener {

    /**
     * View elements
     */

    private FrameLayout masterLayout;
    /**
     * Sized to puzzleWidth by puzzleHeight in setupPuzzleLayout, hidden once the puzzle is
     * complete, and handed out through getGameLayout.
     */
    private RelativeLayout gameLayout;
    /**
     * Stays hidden until the puzzle image arrives, then slides up into view in initGame.
     */
    private RelativeLayout boardChild;
    /**
     * Holds the loaded puzzle image; the hint button toggles its visibility, puzzleComplete fades
     * it in over the board, and getOriginalImage reads its bitmap.
     */
    private ImageView originalImage;
    /**
     * Strip of pieces whose adapter is a PieceAdapter; it is also a drop target for dragged pieces
     * and is dimmed while a drag is in progress.
     */
    private RecyclerView pieceRecycler;
    private RelativeLayout menuLayout;
    private RelativeLayout loadingLayout;
    /**
     * Hidden until the completion animation ends; tapping it leads to loadNextLevel.
     */
    private TextView continueText;

    /**
     * Shared spring animation for all tap feedback; its start plays the click sound and stamps
     * lastClickTime, which the 800 ms tap debounce checks.
     */
    Animation clickAnimation;
    /**
     * SystemClock.elapsedRealtime of the last click animation start, in milliseconds; starting at
     * zero lets the first tap pass the debounce.
     */
    long lastClickTime = 0;
    /**
     * Null until initGame's image load builds it; saveProgress reads its pieces.
     */
    private PuzzleBoard puzzleBoard;
    /**
     * One reference shared by every message dialog; each builder call overwrites it, so delayed
     * dismiss runnables act on whichever dialog is current when they run.
     */
    private MessageDialogBuilder messageDialog;
    Dialog completeDialog;

    /**
     * Difficulty level from the intent; it drives both the board grid in initGame and the grid
     * text in showCompleteDialog.
     */
    private int difficulty;

    /**
     * Coins granted on completion; a watched rewarded ad adds twice this amount, and it is carried
     * unchanged into the next level's intent.
     */
    private int reward;
    /**
     * Last value passed to setCurrentPoint; it is only logged.
     */
    private int currentPoint;
    /**
     * Image path of the current puzzle; a non-empty stored preference path replaces the intent's
     * value in initGame, and the path together with difficulty keys the saved-progress and score
     * rows.
     */
    private String puzzlePath;

    /**
     * Encoded piece positions from the intent's "positions" extra, passed to restorePositions when
     * the game is not new.
     */
    private String savedPositions;
    private CountDownTimer countDownTimer;
    /**
     * Seconds spent on this puzzle, seeded from the intent's "currTime" and raised once per timer
     * tick.
     */
    private int solveTime = 0;
    private FrameLayout adContainer;
    private AdView adView;
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    /**
     * Read once in onCreate; it gates every ad load and the free-coins path.
     */
    private boolean adsEnabled;
    /**
     * Current background picker; loadBackground dismisses it after applying the chosen image.
     */
    private Dialog backgroundDialog;
    /**
     * True from a successful rewarded-ad load until the ad is shown or fails to show; while true,
     * hideCoinNotification skips the interstitial check and showFreeCoinsDialog skips reloading.
     */
    private boolean rewardLoaded = false;
    /**
     * Set when the rewarded ad grants its reward and read when the ad is dismissed, to choose
     * between the double-coins path and the sorry dialog.
     */
    private boolean rewardEarned = false;
    /**
     * Board size in pixels, set by the runnable posted in setupPuzzleLayout and used as the Glide
     * target size; goToDashboard resets both to 1.
     */
    private int puzzleWidth = 1;
    private int puzzleHeight = 1;

    private TextView notificationRight;
    private TextView notificationLeft;
    private TextView notificationCenter;
    private RelativeLayout notificationLayout;

    private final String TAG = Logger.createTag("JigsawGameActivity");

    /**
     * Loads the puzzle image at the board's pixel size and, once it arrives, hides the loading
     * overlay, shows the board and the image, and builds the PuzzleBoard, restoring saved
     * positions when resuming; the activity argument is handed to PuzzleBoard.
     */
    private void initGame(JigsawGameActivity activity) {
        // An empty stored path keeps the intent's filePath; any other stored value replaces it.
        if (!AppPreferences.getInstance().getPuzzlePath().equals("")) {
            puzzlePath = AppPreferences.getInstance().getPuzzlePath();
        }
        // Disk-cache strategy ALL with JPEG encoding for cached results, decoded as ARGB_8888 so
        // the board gets full-colour pixels.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.IMMEDIATE)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(gameLayout.getContext())
                .load(puzzlePath)
                .apply(requestOptions)
                .into(new CustomTarget<Drawable>(puzzleWidth, puzzleHeight) {
                    // The target size is captured from puzzleWidth and puzzleHeight when initGame
                    // runs, after the layout runnable has set them.
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Skips the board when the computed size is zero or negative; for example
                        // a 240 px wide screen with margin 200 gives 240*5/6-200 = 0. The starting
                        // value of 1 passes this check.
                        if (puzzleWidth > 0 && puzzleHeight > 0) {
                            Logger.log(TAG, "DisplayDimensions initGame puzzleWidth ~ puzzleHeight : " + puzzleWidth + " ~ " + puzzleHeight);

                            loadingLayout.startAnimation(AnimationUtils.loadAnimation(JigsawGameActivity.this, R.anim.fade_out));
                            loadingLayout.setVisibility(View.GONE);

                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_in);
                            animation.setDuration(800);
                            // An 800 ms slide-up reveals the board container now that the image is
                            // ready.
                            boardChild.startAnimation(animation);
                            boardChild.setVisibility(View.VISIBLE);
                            originalImage.setImageDrawable(resource);

                            Logger.log(TAG, "initGame() - difficulty :" + difficulty);
                            // Using modified ration for rows / columns: x / y
                            int rows = difficulty + 1;
                            // Columns always exceed rows by two: difficulty 0 gives 1 row by 3
                            // columns, difficulty 3 gives 4 rows by 6 columns.
                            int columns = difficulty + 2 + 1;
                            Logger.log(TAG, "initGame() - rows :" + rows + " ~ columns : " + columns);

                            // build runs before restorePositions, so saved positions are applied
                            // to a board that already exists.
                            puzzleBoard = new PuzzleBoard(activity, rows, columns);
                            puzzleBoard.build();

                            // isNewGame() is read when the image arrives. setNewGame(false) at the
                            // end of initGame runs as soon as the load is queued, so on an
                            // asynchronous load the flag is already false here.
                            if (savedPositions!=null && !AppPreferences.getInstance().isNewGame()) {
                                puzzleBoard.restorePositions(savedPositions);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide calls this when the request is cleared; dropping the drawable
                        // keeps the view from drawing a bitmap Glide may recycle.
                        originalImage.setImageDrawable(null);
                    }
                });
        // Clears the new-game flag for later runs of this puzzle; loadNextLevel sets it back to
        // true for the next one.
        AppPreferences.getInstance().setNewGame(false);
    }

    /**
     * Binds every view field, wires the strip's drag handling and the seven menu buttons, starts
     * the strip and menu entry animations, and builds the shared clickAnimation. The continue
     * listener only reads clickAnimation when tapped, so assigning it later in this method is
     * enough.
     */
    private void initViews() {
        adContainer = findViewById(R.id.jigsaw_game_ad_view);

        notificationLayout = findViewById(R.id.game_notification_layout);
        notificationLeft = findViewById(R.id.game_notification_left);
        notificationCenter = findViewById(R.id.game_notification_center);
        notificationRight = findViewById(R.id.game_notification_right);

        masterLayout = findViewById(R.id.game_master_layout);
        gameLayout = findViewById(R.id.game_layout);
        boardChild = findViewById(R.id.game_board_child);
        originalImage = findViewById(R.id.game_original_image);
        menuLayout = findViewById(R.id.game_menu_layout);
        loadingLayout = findViewById(R.id.game_loading_layout);
        continueText = findViewById(R.id.continue_text);

        pieceRecycler = findViewById(R.id.puzzlePieceRecycler);

        // Without an item animator, adapter updates change the strip at once instead of animating.
        pieceRecycler.setItemAnimator(null);

        Animation stripSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        pieceRecycler.startAnimation(stripSlideIn);
        pieceRecycler.setVisibility(View.VISIBLE);

        // The strip dims when a drag starts and, on a drop, the dragged piece is placed at the
        // adapter position under the finger.
        pieceRecycler.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        // DRAG_STARTED reaches every view with a drag listener, so the strip dims
                        // whatever piece is picked up.
                        dimPieces();
                        Logger.log(TAG, "++++ puzzlePieceRecycler onDragListener MotionEvent.ACTION_UP");
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        break;

                    case DragEvent.ACTION_DROP:

                        float x = event.getX();
                        float y = event.getY();
                        // A drop over empty strip space, with no child under the point, leaves
                        // position 0, so the piece goes to the front.
                        int itemPosition = 0;

                        View target = pieceRecycler.findChildViewUnder(x, y);
                        if (target != null) {
                            itemPosition = pieceRecycler.getChildAdapterPosition(target);
                        }

                        // placePiece is only called when an adapter is attached; the cast takes it
                        // to be a PieceAdapter.
                        if (pieceRecycler.getAdapter() != null) {
                            ((PieceAdapter) pieceRecycler.getAdapter()).placePiece(itemPosition);
                        }

                        // Restores full opacity after a drop on the strip.
                        showPieces();

                        Logger.log(TAG, "++++ puzzlePieceRecycler onDragListener MotionEvent.ACTION_UP");
                        break;

                    default:
                        break;
                }
                // Returning true, including for DRAG_STARTED, keeps the strip registered for the
                // rest of the drag so it receives the drop.
                return true;
            }
        });

        // Buttons
        findViewById(R.id.home_button).setOnClickListener(this);
        findViewById(R.id.music_button).setOnClickListener(this);
        findViewById(R.id.sound_button).setOnClickListener(this);
        findViewById(R.id.side_pieces_switch_button).setOnClickListener(this);
        findViewById(R.id.restart_button).setOnClickListener(this);
        findViewById(R.id.background_button).setOnClickListener(this);
        findViewById(R.id.hint_button).setOnClickListener(this);

        // Animate Menu buttons
        Animation menuSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        menuLayout.startAnimation(menuSlideIn);
        menuLayout.setVisibility(View.VISIBLE);

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the tap feedback, then waits 600 ms so the 350 ms spring and the click
                // sound finish before the next-level dialog.
                continueText.startAnimation(clickAnimation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextLevel();
                    }
                }, 600);
            }
        });

        // Click sound animations
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.spring);
        // Spring animation on a decaying oscillator over 350 ms; every menu tap reuses this one
        // instance.
        clickAnimation.setInterpolator(new DecayingOscillatorInterpolator(0.4, 20));
        clickAnimation.setDuration(350);
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Because the sound and the timestamp sit in onAnimationStart, any view that
                // starts this animation arms the 800 ms debounce at that moment.
                SoundPlayer.play(JigsawGameActivity.this, R.raw.click);
                lastClickTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the white jigsaw icon when side pieces are on and the corner icon otherwise.
     */
    private void updateSidePiecesIcon() {
        ImageButton imageButton = findViewById(R.id.side_pieces_switch_button);
        imageButton.setImageResource(GameOptions.isSidePiecesOn(getApplicationContext())
                ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
    }

    /**
     * Saves the chosen background under "bg", decodes it at display size and sets it on the
     * background layout; getSavedBackground reads the "bg" key on the next launch.
     */
    private void loadBackground(int backgroundId) {
        AppPreferences.getInstance().setInt("bg", backgroundId);
        int displayWidth = DisplayUtils.getDimension(this, true);
        int displayHeight = DisplayUtils.getDimension(this, false);
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.IMMEDIATE)
                .encodeFormat(Bitmap.CompressFormat.JPEG)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The drawable resource is requested as a bitmap at display width by height.
        Glide.with(this)
                .asBitmap()
                .load(backgroundId)
                .override(displayWidth, displayHeight)
                .apply(requestOptions)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Drawable background = new BitmapDrawable(getResources(), resource);
                        LinearLayout layout = findViewById(R.id.background);
                        layout.setBackground(background);
                        // At startup no picker exists yet, so the null check lets this method
                        // serve both the saved and the picked background.
                        if (backgroundDialog != null) {
                            backgroundDialog.dismiss();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
    /**
     * Creates a fresh AdView, replaces anything in the container with it, sizes it as an anchored
     * adaptive banner and requests an ad; the container becomes visible only when a banner loads.
     */
    private void loadBannerAd() {
        Logger.log(TAG, "*** loadBannerAd() ***");
        adView = new AdView(this);
        // When Logger.DEBUG is set, a fixed unit id is used instead of the resource one.
        if (Logger.DEBUG) {
            Logger.log(TAG, "+++ setAdUnitId(DEBUG)");
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            adView.setAdUnitId(getString(R.string.admob_banner_home));
        }

        // Clearing the container first keeps a single AdView in it even if this runs again.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // From API 30 the width comes from the configuration's screenWidthDp; earlier versions use
        // getBannerAdSize, which measures the container.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            AdSize adSize = getAdaptiveBannerSize(this);
            adView.setAdSize(adSize);
            Logger.log(TAG, "+++ 30 + mAdView.setAdSize(" + adSize + ")");
        } else {
            AdSize adSize = getBannerAdSize();
            adView.setAdSize(adSize);
            Logger.log(TAG, "+++ 29 - mAdView.setAdSize(" + adSize + ")");
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Analytics.logEvent("AdMob", "BannerAd", "(H) Ad Closed");
                Logger.log(TAG, "BannerAd is Closed");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Analytics.logEvent("AdMob", "BannerAd", "(H) Ad Failed to load");
                Logger.log(TAG, "BannerAd Failed to load (" + adError + ")");
            }

            @Override
            public void onAdClicked() {
                Analytics.logEvent("AdMob", "BannerAd", "(H) Ad Clicked");
                Logger.log(TAG, "BannerAd is Clicked");
            }

            @Override
            public void onAdLoaded() {
                // The container is shown only after a banner has loaded, so a failed load leaves
                // it as it was.
                if (adContainer.getVisibility()==View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                Analytics.logEvent("AdMob", "BannerAd", "(H) Ad Loaded");
                Logger.log(TAG, "BannerAd is Loaded ");
            }

            @Override
            public void onAdOpened() {
                Analytics.logEvent("AdMob", "BannerAd", "(H) Ad Opened");
                Logger.log(TAG, "BannerAd is Opened");
            }
        });
        adView.loadAd(buildAdRequest("Banner"));
    }
    /**
     * Requests the game interstitial and, if that fails, makes one attempt at a backup unit.
     * Whichever loads is stored in interstitialAd with the same content callback, so showing and
     * dismissal are handled the same way for both.
     */
    private void loadInterstitialAd() {
        Logger.log(TAG, "loadInterstitialAd()");

        // Define the full screen content callback object
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // An interstitial shows once, so the reference is dropped as soon as it
                        // appears; until another load, showInterstitialAd only logs.
                        interstitialAd = null;
                        Logger.log(TAG, "onAdShowedFullScreenContent()");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger.log(TAG, "onAdFailedToShowFullScreenContent()" + adError.getMessage());
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // checkShowInterstitialAd measures its interval from this dismiss time.
                        AppPreferences.getInstance().setLastInterstitialTime(System.currentTimeMillis());
                        Analytics.logEvent("AdMob", "FullAd", "(E) Ad Closed");
                        Logger.log(TAG, "onAdDismissedFullScreenContent()");
                    }
                };

        // Load the main interstitial ad
        InterstitialAd.load(this, getString(R.string.admob_game_interstitial),
                buildAdRequest("Interstitial"), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Logger.log(TAG, "loadInterstitial() - onAdFailedToLoad - " + adError.getMessage());
                        // Cleared before the backup request, so no earlier ad is held while the
                        // backup loads.
                        interstitialAd = null;

                        // If the main interstitial ad fails to load, load a backup interstitial ad
                        InterstitialAd.load(JigsawGameActivity.this, getString(R.string.admob_backup_interstitial),
                                buildAdRequest("Interstitial." + "bk"), new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                        Logger.log(TAG, "loadInterstitial() - backupAd - onAdFailedToLoad - " + adError.getMessage());
                                        interstitialAd = null;

                                    }

                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd backup) {
                                        // Kept for after the puzzle, like the main unit's ad.
                                        interstitialAd = backup;
                                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                                        Logger.log(TAG, "loadInterstitial() - backupAd - onAdLoaded");
                                    }
                                });
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        Logger.log(TAG, "loadInterstitial() - onAdLoaded");
                    }
                });
    }

    /**
     * Chooses the piece-strip height and a side margin from screen density, then posts the board
     * sizing, which in turn posts startTimer and initGame. Density 2.0 gives proportion 6 and
     * margin 50, density 1.5 gives 6.5 and 20, and anything above 3.0 keeps the defaults 6 and 20.
     */
    private void setupPuzzleLayout() {
        double screenDensity  = DisplayUtils.getDensity(this);
        float proportion = 6f;
        int marginSize = 20;

        if (screenDensity <= 1.5) {
            proportion = 6.5f;
            marginSize = 20;
        } else if (screenDensity <= 2.0) {
            proportion = 6f;
            marginSize = 50;
        } else if (screenDensity <= 2.24) {
            proportion = 6.5f;
            marginSize = 200;
        } else if (screenDensity <= 2.5) {
            proportion = 6.5f;
            marginSize = 225;
        } else if (screenDensity <= 3.0) {
            proportion = 6.5f;
            marginSize = 80;
        }

        ViewGroup.LayoutParams puzzleRecyclerLayoutParams = pieceRecycler.getLayoutParams();
        // The strip takes 1/proportion of the display height, e.g. 1920 / 6.5 = 295 px.
        puzzleRecyclerLayoutParams.height = ((int) (DisplayUtils.getDimension(this, false) / proportion));
        pieceRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pieceRecycler.setLayoutParams(puzzleRecyclerLayoutParams);

        final int finalMarginSize = marginSize;
        pieceRecycler.post(new Runnable() {
            @Override
            public void run() {
                // Width is five sixths of the screen less the margin, and height follows the 1.618
                // ratio: a 1080 px screen at density 3.0 gives 900 - 80 = 820 wide by
                // round(1326.76) = 1327 tall.
                puzzleWidth = ((DisplayUtils.getScreenWidth() * 5 / 6) - finalMarginSize);
                puzzleHeight = Math.round((puzzleWidth * 1.618f));

                ViewGroup.LayoutParams puzzleLayoutParams = gameLayout.getLayoutParams();
                puzzleLayoutParams.width = puzzleWidth;
                puzzleLayoutParams.height = puzzleHeight;

                Logger.log(TAG, "DisplayDimensions marginSize                 = " + finalMarginSize);
                Logger.log(TAG, "DisplayDimensions getDensity()               = " + DisplayUtils.getDensity(JigsawGameActivity.this));
                Logger.log(TAG, "DisplayDimensions puzzleWidth                = " + puzzleWidth);
                Logger.log(TAG, "DisplayDimensions puzzleHeight               = " + puzzleHeight);
                Logger.log(TAG, "DisplayDimensions getScreenWidth()           = " + DisplayUtils.getScreenWidth());
                Logger.log(TAG, "DisplayDimensions getScreenHeight()           = " + DisplayUtils.getScreenHeight());

                gameLayout.setLayoutParams(puzzleLayoutParams);
                // Posting again defers the timer and initGame to a later main-thread turn, after
                // the new size is set; the timer starts before the image arrives, so load time
                // counts toward solveTime.
                gameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                        initGame(JigsawGameActivity.this);
                    }
                });
            }
        });
    }
    /**
     * Closes any open message dialog first, then shows the stored interstitial if one is loaded.
     */
    private void showInterstitialAd() {
        if (messageDialog!=null) {
            messageDialog.dismiss(this);
        }
        if (interstitialAd!=null) {
            interstitialAd.show(JigsawGameActivity.this);
        } else {
            Logger.log(TAG, "The interstitial ad wasn't ready yet.");
        }
    }
    /**
     * Shows the loaded rewarded ad and marks rewardEarned when the reward is granted; the dismiss
     * callback set in loadRewardedAd acts on that flag. With no ad loaded yet, the player is sent
     * to the dashboard.
     */
    private void showRewardedAd() {
        if (rewardedAd!=null) {
            rewardedAd.show(JigsawGameActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Logger.log(TAG, "RewardedAd - onUserEarnedReward - The user earned the reward.");

                    rewardEarned = true;
                    Analytics.logEvent("AdMob", "RewardedAd", "(G) User Earned Reward");
                }
            });
        } else {
            Logger.log(TAG, "RewardedAd - onUserEarnedReward - The rewarded ad wasn't ready yet.");
            goToDashboard();
        }
    }

    /**
     * Cuts the text at the last dot: "07.jpg" gives "07", "a.b.jpg" gives "a.b", a name without a
     * dot comes back unchanged and null stays null.
     */
    static String removeExtension(String str) {
        if (str == null) return null;

        int pos = str.lastIndexOf(".");
        if (pos == -1) return str;

        return str.substring(0, pos);
    }
    /**
     * Lists one asset folder and checks for an exact file-name match; a null listing or an
     * IOException counts as not found.
     */
    private boolean assetExists(String assetName, String folderName) {
        try {
            String[] assets = getAssets().list(folderName); // list the files in the given asset folder
            if (assets != null && Arrays.asList(assets).contains(assetName)) {
                // asset file exists
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // asset file does not exist
        return false;
    }

    /**
     * Converts the container width, or the full screen width when the container has no width yet,
     * from pixels to dp for an anchored adaptive banner; 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Uses the configuration's screenWidthDp, which is already in dp.
     */
    private static AdSize getAdaptiveBannerSize(AppCompatActivity activity) {
        Configuration config = activity.getResources().getConfiguration();
        int windowWidth = config.screenWidthDp;
        Logger.log("DashboardActivity", "++ windowWidth = " + windowWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, windowWidth);
    }

    /**
     * Falls back to the wood background when no choice has been stored.
     */
    private int getSavedBackground() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt("bg", R.drawable.bg_wood);
    }

    /**
     * When "backWithoutSave" is set, leaves at once; otherwise asks whether to save first.
     * onCreate sets the flag to true, so the prompt appears only if it has been cleared since.
     */
    public void confirmExit() {
        if (AppPreferences.getInstance().getBoolean("backWithoutSave")) {
            goToDashboard();
        } else {
            messageDialog = new MessageDialogBuilder(this)
                    .setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.important_title))
                    .setCancelable(false)
                    .setMessage(getString(R.string.save_progress_dialog))
                    .setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Progress is written before the 600 ms delay, so the rows exist
                            // before the activity finishes.
                            saveProgress();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageDialog!=null) {
                                        messageDialog.dismiss(JigsawGameActivity.this);
                                    }
                                    goToDashboard();
                                }
                            }, 600);
                        }
                    })
                    .setNegativeButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining only closes the dialog; the game goes on.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (messageDialog!=null) {
                                        messageDialog.dismiss(JigsawGameActivity.this);
                                    }
                                }
                            }, 600);
                        }
                    });
            // A dialog shown on a finishing activity can throw a bad window token error, so the
            // show is skipped then.
            if (!isFinishing()) {
                messageDialog.show();
            }
        }
    }

    /**
     * Drops the piece strip to half opacity while a drag is under way; showPieces restores it.
     */
    public void dimPieces() {
        if (pieceRecycler!=null) {
            // 50% alpha (half transparent).
            pieceRecycler.setAlpha(0.5f);
        }
    }

    /**
     * Registers this activity as a coin listener before load and sync run, then loads and syncs
     * the stored coin state.
     */
    public void initCoinManager() {
        CoinManager coinManager = CoinManager.getInstance();
        coinManager.addListener(this);
        coinManager.load();
        coinManager.sync();
    }

    /**
     * Builds the path of the next numbered image beside the current one and shows the matching end
     * dialog: 101 when that image exists and is unlocked, 102 when it exists but is locked, 103
     * when neither a file nor an asset of that name exists. For "/pics/07.jpg" the next path is
     * "/pics/08.jpg"; the name before the extension must parse as an integer.
     */
    public void loadNextLevel() {
        File file = new File(puzzlePath);

        int level = Integer.parseInt(removeExtension(file.getName())) + 1;
        // Pads single digits to two: level 8 gives "08", while 10 and above stay as they are.
        String levelFile = (level < 10 ? "0" : "") + level;
        String levelPath = file.getParent();
        String levelFolder = null;
        if (levelPath!=null) {
            // Keeps the last folder with its leading slash, e.g. "/pics"; the slash is stripped
            // before the asset lookup.
            levelFolder = levelPath.substring(levelPath.lastIndexOf("/"));
        }
        String levelFileName = levelFile + ".jpg";
        String nextPuzzlePath = levelPath + "/" + levelFile + ".jpg";

        CoinManager.getInstance().load();
        // The next path and new-game flag are stored before any dialog, so the next activity's
        // initGame reads the new path without restoring positions, and the 102 dialog previews the
        // next image from this preference.
        AppPreferences.getInstance().setPuzzlePath(nextPuzzlePath);
        AppPreferences.getInstance().setNewGame(true);
        Logger.log(TAG, "loadNextLevel() -> currentPoint: " + currentPoint);

        File nextFile = new File(nextPuzzlePath);
        // A real file is checked first; otherwise the same name is looked up among the app's
        // assets under the folder name.
        if (nextFile.isFile()) {
            if (CoinManager.getInstance().isUnlocked(nextPuzzlePath)) {
                Intent intent = new Intent(this, JigsawGameActivity.class);
                intent.putExtra("difficulty", difficulty);
                intent.putExtra("reward", reward);
                intent.putExtra("filePath", nextPuzzlePath);
                intent.putExtra("positions", 0);
                intent.putExtra("currTime", 0);
                // The intent carries the same difficulty and reward into the next level with time
                // reset to zero.
                showCompleteDialog(101, intent);
            } else {
                AppPreferences.getInstance().setPuzzlePath(nextPuzzlePath);
                Intent intent = new Intent(this, JigsawGameActivity.class);
                intent.putExtra("difficulty", difficulty);
                intent.putExtra("reward", reward);
                intent.putExtra("filePath", nextPuzzlePath);
                intent.putExtra("positions", 0);
                intent.putExtra("currTime", 0);
                showCompleteDialog(102, intent);
            }
        } else {
            if (levelFolder!=null) {
                // With no parent folder, none of the dialogs is shown.
                if (assetExists(levelFileName, levelFolder.replace("/", ""))) {
                    if (CoinManager.getInstance().isUnlocked(nextPuzzlePath)) {
                        Intent intent = new Intent(this, JigsawGameActivity.class);
                        intent.putExtra("difficulty", difficulty);
                        intent.putExtra("reward", reward);
                        intent.putExtra("filePath", nextPuzzlePath);
                        intent.putExtra("positions", 0);
                        intent.putExtra("currTime", 0);
                        showCompleteDialog(101, intent);
                    } else {
                        AppPreferences.getInstance().setPuzzlePath(nextPuzzlePath);
                        Intent intent = new Intent(this, JigsawGameActivity.class);
                        intent.putExtra("difficulty", difficulty);
                        intent.putExtra("reward", reward);
                        intent.putExtra("filePath", nextPuzzlePath);
                        intent.putExtra("positions", 0);
                        intent.putExtra("currTime", 0);
                        showCompleteDialog(102, intent);
                    }
                } else {
                    // No next image in either place means the set is finished.
                    showCompleteDialog(103, null);
                }
            }
        }
    }
    /**
     * Loads a rewarded ad for the given unit. When silent is false a loading dialog is shown
     * first; a silent load is the one onCreate uses. On success the ad gets a content callback
     * that either grants double coins and moves on or explains that the full video is needed.
     */
    public void loadRewardedAd(final String adUnitID, final boolean silent) {
        Logger.log(TAG, "loadRewardedAd()");

        // Show a loading dialog unless loading silently
        if (!silent) {
            messageDialog = new MessageDialogBuilder(this)
                    .setup()
                    .setGravity(Gravity.CENTER)
                    .setTitle(getString(R.string.dialog_free_coins_title))
                    .setCancelable(true)
                    .setLoadingMessage(getString(R.string.loading_ad));
            if (!isFinishing()) {
                messageDialog.show();
            }
        }

        // Create an AdMob ad request
        RewardedAd.load(this, adUnitID, buildAdRequest("Rewarded"), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Handle ad loading failure
                Logger.log(TAG, "RewardedAd - onAdFailedToLoad : " + adError.getMessage());
                // Both fields reset, so showFreeCoinsDialog starts a fresh load next time.
                rewardedAd = null;
                rewardLoaded = false;
                // A failed load the player asked for sends the player to the dashboard; the
                // silent preload started from onCreate keeps the game going.
                if (!silent) {
                    goToDashboard();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // Ad has been successfully loaded, store the ad object for later use
                Logger.log(TAG, "RewardedAdLoadCallback - Rewarded was loaded from game");
                rewardedAd = ad;
                rewardLoaded = true;

                // The idea sound plays on every successful load, silent or not.
                SoundPlayer.play(JigsawGameActivity.this, R.raw.idea);

                // Set a full-screen content callback to handle ad events
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Dropped on dismissal because a rewarded ad that has been shown cannot be
                        // shown again.
                        rewardedAd = null;

                        // Handle the case where the user did not earn a reward
                        if (!rewardEarned) {
                            // Stops any playing sound before the sorry dialog; its button leaves
                            // for the dashboard after 600 ms.
                            SoundPlayer.stop(JigsawGameActivity.this);
                            messageDialog = new MessageDialogBuilder(JigsawGameActivity.this)
                                    .setup()
                                    .setGravity(Gravity.CENTER)
                                    .setCancelable(true)
                                    .setTitle(getString(R.string.dialog_free_coins_title))
                                    .setMessage(getString(R.string.dialog_free_coins_sorry))
                                    .setClosedMessage(getString(R.string.dialog_free_coins_closed))
                                    .setPositiveButton(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Rewarded was called from game");
                                                    messageDialog.dismiss(JigsawGameActivity.this);
                                                    goToDashboard();
                                                }
                                            }, 600);
                                        }
                                    });
                            if (!isFinishing()) {
                                messageDialog.show();
                            }
                            Logger.log(TAG, "RewardedAd - setRewardedFullScreenContentCallback - AdClosed && User must watch full video Ad");
                        } else {
                            // Handle the case where the user earned the reward
                            if (messageDialog != null) {
                                messageDialog.dismiss(JigsawGameActivity.this);
                            }
                            // Twice the level reward: a reward of 30 adds 60 coins.
                            int doubleReward = reward * 2;
                            CoinManager.getInstance().addCoins(doubleReward);
                            showCoinNotification(notificationLayout, 800, doubleReward);
                            // 3800 ms covers the 800 ms notification drop-in plus its 3000 ms hold
                            // in showCoinNotification, so the next-level dialog follows the
                            // notification.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextLevel();
                                }
                            }, 3800);
                            Logger.log(TAG, "RewardedAd - setRewardedFullScreenContentCallback - AdClosed && User Earned Reward G");
                        }
                        Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad was dismissed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Handle ad failure to show
                        Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad failed to show");
                        // Clearing rewardLoaded lets hideCoinNotification check for an
                        // interstitial again.
                        rewardLoaded = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.log(TAG, "RewardedAd - setFullScreenContentCallback - Ad was shown");
                        // The ad is now in use, so rewardLoaded is cleared as soon as it appears.
                        rewardLoaded = false;
                        Analytics.logEvent("AdMob", "RewardedAd", "(G) Ad was shown");
                    }
                });
            }
        });
    }

    /**
     * Plays the completion sequence and records the result. The strip slides down and the menu
     * slides left; when the menu animation starts, the coin notification drops in and the puzzle
     * image fades in over the board, and when it ends the continue text scales in. Coins, sounds,
     * star bursts, the timer stop and the database writes happen at once, before any animation
     * ends.
     */
    public void puzzleComplete() {
        // Hidden here and revealed only by the menu slide-out's end callback.
        continueText.setVisibility(View.INVISIBLE);
        findViewById(R.id.puzzle_piece_recycler_text).setVisibility(View.GONE);

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                originalImage.setAlpha(1.0f);
                originalImage.setVisibility(View.VISIBLE);
                // Once the image is fully shown, the board under it is hidden.
                gameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The ObjectAnimator fade runs alongside the view animation, bouncing the image's
                // alpha from 0 to 1 over 800 ms.
                fadeInView(originalImage, 800);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setDuration(600);

        Animation menuSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        menuSlideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                continueText.startAnimation(AnimationUtils.loadAnimation(JigsawGameActivity.this, R.anim.scale_anim1));
                continueText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                menuLayout.setVisibility(View.GONE);
                showCoinNotification(notificationLayout, 800, reward);
                // The image fade starts together with the menu slide, not after it.
                originalImage.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        pieceRecycler.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_out));
        pieceRecycler.setVisibility(View.GONE);
        menuLayout.startAnimation(menuSlideOut);

        SoundPlayer.play(this, R.raw.cheer);
        SoundPlayer.play(this, R.raw.win);

        // The level reward is added right away; the notification only displays it.
        CoinManager.getInstance().addCoins(reward);
        Logger.log(TAG, "+++ puzzleComplete() - reward:" + reward);

        // Star particle bursts at random screen positions
        int starCount = DisplayUtils.getDimension(this, false) / 100;
        // One burst per 100 px of display height, e.g. 23 bursts on a 2340 px tall display,
        // alternating between two star drawables.
        for (int i = 0; i < starCount; i++) {
            int starDrawable = i % 2 == 0 ? R.drawable.star_fx1 : R.drawable.star_fx2;
            // Up to 100 particles, each living 3000 ms, emitted at 100 per second for 2000 ms from
            // a random point on the display.
            ParticleSystem particles = new ParticleSystem(this, 100, starDrawable, 3000);
            particles.setScaleRange(0.5f, 1.0f);
            particles.setSpeedRange(0.2f, 0.8f);
            particles.setRotationSpeedRange(-90.0f, 180.0f);
            particles.setFadeOut(200, new AccelerateInterpolator());
            int x = (int) (DisplayUtils.getDimension(this, true) * Math.random());
            int y = (int) (DisplayUtils.getDimension(this, false) * Math.random());
            particles.emit(x, y, 100, 2000);
        }

        // Stopping the timer first fixes solveTime before it is stored.
        stopTimer();

        ContentValues values = new ContentValues();
        values.put("DIFFICULTY", difficulty);
        values.put("SOLVETIME", solveTime);
        values.put("PUZZLE", puzzlePath);

        // Saved-progress and score rows are both matched by puzzle path and difficulty; the
        // progress row is deleted since the puzzle is solved.
        String[] selectionArgs = { puzzlePath, String.valueOf(difficulty) };
        // The puzzle is solved, so its saved progress is no longer needed
        getContentResolver().delete(PuzzleContentProvider.CONTENT_URI, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs);
        // This query reads the scores table, not the progress table just cleared.
        Cursor cursor = getContentResolver().query(PuzzleContentProvider.SCORES_URI, null, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs, null);
        // A stored score is replaced only by a faster time: stored 300 with a new 240 updates, a
        // new 300 or 360 leaves it; with no row, or a null cursor, the time is inserted.
        if (cursor != null && cursor.moveToNext()) {
            // Keep only the best solve time
            if (cursor.getInt(cursor.getColumnIndexOrThrow("SOLVETIME")) > solveTime) {
                getContentResolver().update(PuzzleContentProvider.SCORES_URI, values, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs);
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            getContentResolver().insert(PuzzleContentProvider.SCORES_URI, values);
        }

        // The pending-reward flag is cleared on completion only when ads are enabled.
        if (adsEnabled && AppPreferences.getInstance().isRewardPending()) {
            AppPreferences.getInstance().setRewardPending(false);
        }
    }

    /**
     * Asks before restarting; confirming drops the saved positions and time from the intent and
     * recreates the activity, declining just closes the dialog. Both buttons wait 600 ms before
     * acting.
     */
    public void showRestartDialog() {
        messageDialog = new MessageDialogBuilder(this)
                .setup()
                .setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.important_title))
                .setCancelable(false)
                .setMessage(getString(R.string.reset_progress_dialog))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (messageDialog!=null) {
                                    messageDialog.dismiss(JigsawGameActivity.this);
                                }
                                // recreate() rebuilds the activity with the same intent extras,
                                // less the saved positions and time, so the puzzle starts afresh.
                                getIntent().removeExtra("positions");
                                getIntent().removeExtra("currTime");
                                recreate();
                            }
                        }, 600);
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (messageDialog!=null) {
                                    messageDialog.dismiss(JigsawGameActivity.this);
                                }
                            }
                        }, 600);
                    }
                });
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * Slides the notification up by 100 px; at the end it checks whether an interstitial is due,
     * unless a rewarded ad is loaded, and hides the view.
     */
    public void hideCoinNotification(View view, int duration) {
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -100);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!rewardLoaded) {
                    checkShowInterstitialAd();
                }
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });

        animator.setDuration(duration).start();
    }

    /**
     * Fills in the coin texts, pulses the amount, drops the notification from 100 px above with a
     * bounce over the given duration, holds it 3000 ms and then hides it over 300 ms. Whatever
     * view is passed, the delayed hide targets notificationLayout.
     */
    public void showCoinNotification(View view, int duration, int amount) {
        notificationLeft.setText(R.string.action_bar_notification_coins_recived);
        notificationRight.setText(R.string.action_bar_notification_coins_text);
        notificationCenter.setText(String.valueOf(amount));
        notificationCenter.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim));
        // Only an INVISIBLE view is made visible here; a GONE view keeps its state.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -100, 0);

        animator.setInterpolator(new BounceInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationCenter.clearAnimation();
                        hideCoinNotification(notificationLayout, 300);
                    }
                }, 3000);
            }
        });
        animator.setDuration(duration).start();
    }

    /**
     * Encodes each piece as "x.y:solutionX.solutionY", joins them with commas and writes the
     * string with difficulty, solve time and path to the saved-progress table. With whole-number
     * coordinates, pieces at (0,1) solving to (2,0) and at (1,1) solving to (1,1) give
     * "0.1:2.0,1.1:1.1". Nothing is written when there are no pieces or the puzzle is flagged
     * complete.
     */
    public void saveProgress() {
        Logger.log(TAG, "*** saveCurrentProgress ***");

        ArrayList<PuzzlePiece> allPieces = puzzleBoard.getPieces();

        if (allPieces.size() == 0) {
            return;
        }

        if (AppPreferences.getInstance().getBoolean("is_puzzle_complete")) {
            return;
        }

        Logger.log(TAG, "+++ allPieces = " + allPieces);

        StringBuilder puzzlePiecePositions = new StringBuilder();

        for (PuzzlePiece piece : allPieces) {

            /*
             * Store the current positions in the database
             */
            puzzlePiecePositions.append(piece.position.x);
            puzzlePiecePositions.append(".");
            puzzlePiecePositions.append(piece.position.y);
            /*
             * Store the corresponding correct positions
             */
            puzzlePiecePositions.append(":");
            puzzlePiecePositions.append(piece.solution.x);
            puzzlePiecePositions.append(".");
            puzzlePiecePositions.append(piece.solution.y);

            puzzlePiecePositions.append(",");
        }
        if (puzzlePiecePositions.length() > 0) {
            // Removes the trailing comma left by the loop.
            puzzlePiecePositions.deleteCharAt(puzzlePiecePositions.length() - 1);
        }

        Logger.log(TAG, "+++ puzzlePiecePositions.length() = " + puzzlePiecePositions.length());
        ContentValues values = new ContentValues();
        values.put("DIFFICULTY", difficulty);
        values.put("SOLVETIME", solveTime);
        values.put("PUZZLE", puzzlePath);
        values.put("POSITIONS", puzzlePiecePositions.toString());

        String[] selectionArgs = { puzzlePath, String.valueOf(difficulty) };
        // Query-then-write keeps one row per path and difficulty, updating it when found and
        // inserting otherwise; if the query returns null, nothing is written.
        Cursor cursor = getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs, null);
        Logger.log(TAG, "saveCurrentProgress() - difficulty :" + difficulty + " ~ filepath : " + puzzlePath);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // This is used for update only the current item in the database instead
                // of update only a column in the entry in the database
                getContentResolver().update(PuzzleContentProvider.CONTENT_URI, values, "PUZZLE = ? AND DIFFICULTY = ?", selectionArgs);
            } else {
                // This is used when you're adding a new game in the database
                getContentResolver().insert(PuzzleContentProvider.CONTENT_URI, values);
            }

        }
        if (cursor != null) {
            cursor.close();
        }


    }
    /**
     * Builds the end-of-level dialog with grid size, time, reward and total coins, then adapts it
     * by status: 101 adds a next-level button, 102 previews the locked next image with its
     * 120-coin price and offers either unlocking or, when coins are short, a rewarded ad, and 103
     * announces the finished category with an optional rate button. It cannot be cancelled and
     * appears after 600 ms.
     */
    public void showCompleteDialog(int status, Intent nextLevelIntent) {
        completeDialog = new Dialog(this);
        completeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completeDialog.setContentView(R.layout.dialog_puzzle_complete);
        completeDialog.setCancelable(false);
        if (completeDialog.getWindow()!=null) {
            completeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            completeDialog.getWindow().setDimAmount(0.9f);
            completeDialog.getWindow().setGravity(Gravity.CENTER);
        }

        ImageButton closeButton = completeDialog.findViewById(R.id.dialog_unlock_close_button);
        TextView title = completeDialog.findViewById(R.id.dialog_unlock_title_text);
        TextView titleCategoryCompleted = completeDialog.findViewById(R.id.title_category_completed_text);
        View difficultyDividerOne = completeDialog.findViewById(R.id.difficulty_divider_one);
        Button nextLevel = completeDialog.findViewById(R.id.next_level);
        Button unlockPuzzle = completeDialog.findViewById(R.id.unlock_puzzle);
        ImageView imageToBeUnlocked = completeDialog.findViewById(R.id.dialog_unlock_image_to_be_unlocked);
        RelativeLayout buyingImageLayout = completeDialog.findViewById(R.id.dialog_unlock_buying_layout);
        RelativeLayout coinsIcon = completeDialog.findViewById(R.id.dialog_unlock_coins_icon);
        TextView noCoins = completeDialog.findViewById(R.id.dialog_unlock_no_coins_text);
        TextView contentText = completeDialog.findViewById(R.id.dialog_unlock_content_text);
        Button rewardAd = completeDialog.findViewById(R.id.rewardAd);
        Button rateUs = completeDialog.findViewById(R.id.rate_us_btn);
        ImageView doubleCoinIcon = completeDialog.findViewById(R.id.double_coin_icon);

        // Shown as "columns x rows", using the same formula as initGame. For example, difficulty
        // 2 gives "5 x 3".
        String gridSize = (difficulty + 2 + 1) + " x " + (difficulty + 1) ;
        String difficultyText = ": " + gridSize;
        // Minutes and seconds from solveTime: 125 gives "02:05", and 3725 gives "62:05" because
        // minutes never roll into hours.
        String time = ": " + String.format(Locale.getDefault(), "%02d:%02d", solveTime / 60, solveTime % 60);
        String rewardText = ": " + reward;
        // Total coins as read when the dialog is built.
        String coinsText = ": " + CoinManager.getInstance().getCoins();
        TextView totalCoinText = completeDialog.findViewById(R.id.dialogPuzzleComplete_TotalCoinsTxt);
        totalCoinText.setTextColor(ContextCompat.getColor(this, R.color.colorDarkGrey));
        ((TextView) completeDialog.findViewById(R.id.dialogPuzzleComplete_difficultyTxt)).setText(difficultyText);
        ((TextView) completeDialog.findViewById(R.id.dialogPuzzleComplete_TimeTxt)).setText(time);
        ((TextView) completeDialog.findViewById(R.id.dialogPuzzleComplete_RewardTxt)).setText(rewardText);
        ((TextView) completeDialog.findViewById(R.id.dialogPuzzleComplete_TotalCoinsTxt)).setText((coinsText));

        if (status==101) {
            nextLevel.setVisibility(View.VISIBLE);
            // nextLevelIntent carries the next level's difficulty, reward and path.
            nextLevel.setOnClickListener(new NextLevelListener(this, nextLevel, nextLevelIntent));
        }
        if (status==102) {
            // The preview is a quarter of the display width at the 1.618 ratio, e.g. 270 by 437 px
            // on a 1080 px display.
            int imageViewTargetWidth = DisplayUtils.getDimension(this, true) / 4;
            int imageViewTargetHeight = Math.round((imageViewTargetWidth * 1.618f));
            Glide
                    .with(imageToBeUnlocked.getContext())
                    .load(AppPreferences.getInstance().getPuzzlePath())
                    .override(imageViewTargetWidth, imageViewTargetHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageToBeUnlocked);
            // Fixed unlock price, the same 120 that onCreate compares coins plus reward against.
            int price = 120;
            ((TextView) completeDialog.findViewById(R.id.dialog_unlock_cost_text)).setText(String.valueOf(price));
            // Short of the price: the total turns salmon, a rewarded-ad button and a no-coins
            // message replace the coin icon, and the double-coin badge slides in after 1200 ms.
            if (CoinManager.getInstance().getCoins() < price) {
                totalCoinText.setTextColor(ContextCompat.getColor(this, R.color.colorSalmon));
                rewardAd.setVisibility(View.VISIBLE);
                noCoins.setVisibility(View.VISIBLE);
                coinsIcon.setVisibility(View.GONE);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleCoinIcon.setVisibility(View.VISIBLE);
                        doubleCoinIcon.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_in));
                    }
                }, 1200);
            } else {
                unlockPuzzle.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                coinsIcon.setVisibility(View.VISIBLE);
            }
            difficultyDividerOne.setVisibility(View.VISIBLE);
            imageToBeUnlocked.setVisibility(View.VISIBLE);
            buyingImageLayout.setVisibility(View.VISIBLE);
            nextLevel.setVisibility(View.GONE);
        }
        if (status==103) {
            title.setVisibility(View.GONE);
            nextLevel.setVisibility(View.GONE);
            titleCategoryCompleted.setVisibility(View.VISIBLE);

            // The rate button shows only while "isRated" is false, and shakes after 2000 ms.
            boolean isRated = AppPreferences.getInstance().getBoolean("isRated");
            if (!isRated) {
                rateUs.setVisibility(View.VISIBLE);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rateUs.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_it_two));
                    }
                }, 2000);
            }

            closeButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_anim1));
        }

        // Listeners are attached for every status, but unlockPuzzle is made visible only for 102.
        closeButton.setOnClickListener(new CloseListener(this, closeButton, status));
        // For status 103, nextLevelIntent is null here.
        unlockPuzzle.setOnClickListener(new UnlockListener(this, unlockPuzzle, imageToBeUnlocked, nextLevelIntent));
        rewardAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 800 ms of the last click animation start.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 800){
                    return;
                }

                rewardAd.startAnimation(clickAnimation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before either path; without ads the player goes
                        // straight to the dashboard.
                        completeDialog.dismiss();
                        if (adsEnabled) {
                            showFreeCoinsDialog();
                        } else {
                            goToDashboard();
                        }
                    }
                }, 600);
            }
        });
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 800){
                    return;
                }

                rateUs.startAnimation(clickAnimation);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the rating dialog with its texts, then closes this dialog.
                        RateDialog.show(JigsawGameActivity.this,
                                getString(R.string.dialog_rate_title),
                                getString(R.string.dialog_rate_content),
                                getString(R.string.dialog_rate_continue),
                                getString(R.string.dialog_rate_message),
                                getString(R.string.dialog_rate_click),
                                getString(R.string.dialog_rate_later),
                                getString(R.string.dialog_rate_no),
                                getString(R.string.dialog_rate_cancel),
                                getString(R.string.dialog_rate_thanks),
                                3, 0, 0);

                        completeDialog.dismiss();
                    }
                }, 600);
            }
        });

        SoundPlayer.play(this, R.raw.popup);

        // The window stays non-focusable while it is shown, its decor copies the activity's system
        // UI visibility flags, and only then is focus allowed, so the dialog appears without
        // resetting the activity's full-screen system UI state.
        if (completeDialog!=null) {
            completeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any animation on the continue text is cleared and the text hidden before the
                // dialog appears.
                if (continueText!=null)
                    continueText.clearAnimation();
                if (continueText!=null && continueText.getVisibility() == View.VISIBLE) {
                    continueText.setVisibility(View.INVISIBLE);
                }
                if (!isFinishing() && completeDialog!=null) {
                    completeDialog.show();
                }
                if (completeDialog!=null) {
                    completeDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                }
                if (completeDialog!=null) {
                    completeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        }, 600);
    }

    public void showPieces() {
        if (pieceRecycler!=null) {
            // 100% alpha (fully opaque).
            pieceRecycler.setAlpha(1.0f);
        }
    }

    /**
     * Counts solveTime up by one each second on a countdown of Long.MAX_VALUE ms, which in
     * practice never reaches onFinish. Any earlier timer is cancelled first, so a second start
     * does not double the rate; pausing the activity does not stop the count, only stopTimer does.
     */
    public void startTimer() {
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                solveTime++;
            }
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels the counter; solveTime keeps its last value.
     */
    public void stopTimer() {
        if (countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Opens the background picker, a grid of ImageAdapter items whose selection calls
     * loadBackground. Back and outside taps cannot cancel it, and loadBackground dismisses it once
     * the chosen image is applied; it is shown after 600 ms the same way as the completion dialog.
     */
    public void changeBackGround(View view) {
        backgroundDialog = new Dialog(this);
        backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundDialog.setContentView(R.layout.dialog_change_background);
        backgroundDialog.setCancelable(false);
        if (backgroundDialog.getWindow()!=null) {
            backgroundDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            backgroundDialog.getWindow().setGravity(Gravity.CENTER);
        }
        RecyclerView backgroundRecycler = backgroundDialog.findViewById(R.id.backgroundRecycler);
        // The column count comes from the grid_columns integer resource.
        GridLayoutManager layoutManager = new GridLayoutManager(
                this,
                getResources().getInteger(R.integer.grid_columns),
                RecyclerView.VERTICAL,
                false);
        backgroundRecycler.setLayoutManager(layoutManager);
        backgroundRecycler.setItemAnimator(null);

        ImageAdapter bgAdapter = new ImageAdapter(this);
        bgAdapter.listener = new BackgroundSelectListener() {
            @Override
            public void loadBackground(int background) {
                JigsawGameActivity.this.loadBackground(background);
            }
        };

        backgroundRecycler.setAdapter(bgAdapter);

        SoundPlayer.play(this, R.raw.popup);

        if (backgroundDialog!=null) {
            backgroundDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && backgroundDialog!=null) {
                    backgroundDialog.show();
                }
                if (backgroundDialog!=null) {
                    backgroundDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                }
                if (backgroundDialog!=null) {
                    backgroundDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
        }, 600);
    }

    /**
     * CoinListener callback; it only stores the value.
     */
    @Override
    public void setCurrentPoint(int point) {
        currentPoint = point;
    }

    /**
     * Bounces the view's alpha from 0 to 1 over the given duration.
     */
    public void fadeInView(View view, int duration) {
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(duration).start();
    }

    /**
     * Fades the piece strip in with a bounce and plays the stars sound as it starts.
     */
    public void animatePiecesIn(int duration) {
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(pieceRecycler, View.ALPHA, 0.0f, 1.0f);
        animator.setInterpolator(new BounceInterpolator());

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundPlayer.play(JigsawGameActivity.this, R.raw.stars);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.setDuration(duration).start();
    }

    /**
     * Brings hidden pieces back into the strip when only hidden ones remain; when none remain, it
     * shows the "no more pieces" label and fades the strip in.
     */
    public void refreshPuzzlePieces() {
        Logger.log(TAG, "*** changeArrayList(); ***");
        // When the adapter reports neither hidden pieces only nor no pieces, nothing changes.
        PieceAdapter pieceAdapter = (PieceAdapter) pieceRecycler.getAdapter();

        if (pieceAdapter!=null && pieceAdapter.hasOnlyHiddenPieces()) {
            pieceAdapter.showAllPieces();
            // The icon update waits 10 ms, until after showAllPieces has run.
            new Handler(Looper.getMainLooper()).postDelayed(() -> updateSidePiecesIcon(), 10);
        } else if (pieceAdapter!=null && pieceAdapter.hasNoPieces()) {
            TextView label = findViewById(R.id.puzzle_piece_recycler_text);
            label.setText("no more pieces");
            findViewById(R.id.puzzle_piece_recycler_text).startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_in));
            animatePiecesIn(500);
        }
    }

    /**
     * Handles the seven menu buttons after an 800 ms debounce; each starts the click animation,
     * which renews the debounce time.
     */
    @Override
    public void onClick(View view) {
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800){
            return;
        }

        // Home leaves through confirmExit after 600 ms.
        int viewId = view.getId();
        if (viewId==R.id.home_button) {
            findViewById(R.id.home_button).startAnimation(clickAnimation);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmExit();
                }
            }, 600);
        } else if (viewId==R.id.side_pieces_switch_button) {
            findViewById(R.id.side_pieces_switch_button).startAnimation(clickAnimation);
            // Side pieces: the adapter toggles them and the icon is redrawn from the stored
            // option.
            if (pieceRecycler.getAdapter() != null) {
                PieceAdapter adapter = ((PieceAdapter) pieceRecycler.getAdapter());
                if (adapter!=null)
                    adapter.toggleSidePieces();
            }
            ((ImageButton) findViewById(R.id.side_pieces_switch_button))
                    .setImageResource(GameOptions.isSidePiecesOn(getApplicationContext())
                            ? R.drawable.ic_jigsaw_white : R.drawable.ic_jigsaw_corner);
        } else if (viewId==R.id.restart_button) {
            findViewById(R.id.restart_button).startAnimation(clickAnimation);
            showRestartDialog();
        } else if (viewId==R.id.background_button) {
            findViewById(R.id.background_button).startAnimation(clickAnimation);
            changeBackGround(view);
        } else if (viewId==R.id.hint_button) {
            findViewById(R.id.hint_button).startAnimation(clickAnimation);
            // The image follows the flag before it is flipped: with hints on, the image is shown,
            // the red eye icon is set and the flag becomes off; the next tap hides it and sets the
            // white icon.
            if (GameOptions.isHintOn(getApplicationContext())) {
                originalImage.setVisibility(View.VISIBLE);
            } else {
                originalImage.setVisibility(View.INVISIBLE);
            }
            ((ImageButton) findViewById(R.id.hint_button))
                    .setImageResource(!GameOptions.isHintOn(getApplicationContext())
                            ? R.drawable.ic_eye_white : R.drawable.ic_eye_red);
            GameOptions.setHintOn(getApplicationContext(), !GameOptions.isHintOn(getApplicationContext()));
        } else if (viewId==R.id.sound_button) {
            findViewById(R.id.sound_button).startAnimation(clickAnimation);
            // Sound and music toggles redraw their icon from the new state read through AppUtils.
            SoundPlayer.toggle(this);
            ((ImageButton) findViewById(R.id.sound_button))
                    .setImageResource(AppUtils.isSoundOn(getApplicationContext())
                            ? R.drawable.ic_music_note_white : R.drawable.ic_music_note_red);
        } else if (viewId==R.id.music_button) {
            findViewById(R.id.music_button).startAnimation(clickAnimation);
            MusicPlayer.toggle(getApplicationContext());
            ((ImageButton) findViewById(R.id.music_button))
                    .setImageResource(AppUtils.isMusicOn(getApplicationContext())
                            ? R.drawable.ic_music_double_white : R.drawable.ic_music_double_red);
        }
    }

    /**
     * Sets up the screen, reads the level from the intent and decides which ad to prepare.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigsaw_game);

        // The saved background is applied before the rest of the setup.
        loadBackground(getSavedBackground());

        // Ad permission is read once here and kept for the activity's life.
        adsEnabled = AdPolicy.isAdsEnabled(getApplicationContext());
        initViews();
        initCoinManager();
        // setupPuzzleLayout only posts work to the main looper, and those runnables run after
        // onCreate returns. So difficulty, puzzlePath and savedPositions, read from the intent
        // below, are already set when initGame builds the board.
        setupPuzzleLayout();

        Intent intent = getIntent();

        // getExtras() is used directly, so the intent needs extras; difficulty and currTime
        // default to 0 when absent.
        difficulty = intent.getExtras().getInt("difficulty");
        reward = intent.getExtras().getInt("reward", 0);
        puzzlePath = intent.getStringExtra("filePath");
        // A string extra; savedPositions is null when the extra is absent or not a string.
        savedPositions = intent.getStringExtra("positions");
        solveTime = intent.getExtras().getInt("currTime");

        Logger.log(TAG, "onCreate ~ difficulty : " + difficulty);

        AppPreferences.getInstance().setBoolean("backWithoutSave", true);

        // Compares against the 120-coin unlock price: 80 coins plus a reward of 30 is 110, so a
        // rewarded ad is preloaded silently; 100 plus 30 is 130, so an interstitial is loaded
        // instead, unless a reward is pending.
        boolean canRewardedAd = CoinManager.getInstance().getCoins() + reward < 120;
        if (canRewardedAd) {
            // Load the rewarded ad
            if (adsEnabled) {
                loadRewardedAd(getString(R.string.admob_rewarded_video), true);
            }
        } else {
            if (adsEnabled && !AppPreferences.getInstance().isRewardPending()) {
                loadInterstitialAd();
            }
        }

        // Posted so the container has been laid out and has a width when loadBannerAd sizes the
        // banner.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                if (adsEnabled) {
                    loadBannerAd();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases what the game holds: stops the timer, destroys the banner, detaches ad
        // callbacks, dismisses the dialogs and removes the drag and click listeners.
        super.onDestroy();

        Logger.log(TAG, "+++ ON DESTROY +++");
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        stopTimer();
        if (adView!=null) {
            adView.destroy();
        }
        if (rewardedAd !=null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
        if (interstitialAd !=null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
        if (completeDialog!=null) {
            completeDialog.dismiss();
            completeDialog = null;
        }
        if (backgroundDialog!=null) {
            backgroundDialog.dismiss();
            backgroundDialog = null;
        }
        if (pieceRecycler!=null) {
            pieceRecycler.setOnDragListener(null);
        }

        // Detaches the menu buttons from this activity as their click listener.
        findViewById(R.id.home_button).setOnClickListener(null);
        findViewById(R.id.music_button).setOnClickListener(null);
        findViewById(R.id.sound_button).setOnClickListener(null);
        findViewById(R.id.side_pieces_switch_button).setOnClickListener(null);
        findViewById(R.id.restart_button).setOnClickListener(null);
        findViewById(R.id.background_button).setOnClickListener(null);
        findViewById(R.id.hint_button).setOnClickListener(null);
    }

    /**
     * Back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the game screen.
    }

    /**
     * Routes the first back key press, not auto-repeats, to the empty onBackPressed before passing
     * the event on.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getRepeatCount() == 0) {
                    onBackPressed();
                }
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * Pauses the music; the solve timer keeps running.
     */
    @Override
    public void onPause() {
        super.onPause();

        Logger.log(TAG, "+++ ON PAUSE +++");
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        MusicPlayer.pause(this);
    }

    /**
     * Resumes the banner, logs the screen when ads are enabled and restarts the music.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "+++ ON RESUME +++");

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        if (adView!=null) {
            adView.resume();
        }

        if (adsEnabled) {
            Analytics.trackScreen("Fantasy Puzzles (G)");
        }

        MusicPlayer.play(this);
    }

    /**
     * Shows the interstitial only once the interval since the last dismissal has passed: with a
     * 60000 ms interval and a dismissal 45000 ms ago, it logs 15000 ms left and shows nothing.
     */
    public void checkShowInterstitialAd() {
        long interval = AppPreferences.getInstance().getInterstitialInterval();
        long diff = System.currentTimeMillis() - AppPreferences.getInstance().getLastInterstitialTime();
        if (diff >= interval) {
            try {
                // Reached from an animator callback on the main thread, where runOnUiThread runs
                // the show at once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        showInterstitialAd();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log(TAG, "checkShowInterstitialAd - You have to wait (" + (interval - diff) + ") ms for show Interstitial Ad");
        }
    }

    /**
     * Offers a rewarded ad for coins. If none is loaded, a visible load starts, and its loading
     * dialog is replaced at once by this offer dialog. Accepting shows the ad after 600 ms, or
     * goes to the dashboard if it still hasn't loaded; declining goes to the dashboard.
     */
    public void showFreeCoinsDialog() {
        // Check if the rewarded ad has already been loaded
        if (!rewardLoaded) {
            loadRewardedAd(getString(R.string.admob_rewarded_video), false);
        }

        if (messageDialog!=null) {
            messageDialog.dismiss(this);
        }
        messageDialog = new MessageDialogBuilder(this)
                .setup()
                .setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.dialog_free_coins_title))
                .setCancelable(false)
                .setMessage(getString(R.string.dialog_free_coins_text))
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRewardedAd();
                            }
                        }, 600);
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (messageDialog!=null) {
                                    messageDialog.dismiss(JigsawGameActivity.this);
                                }
                                goToDashboard();
                            }
                        }, 600);
                    }
                });
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * Builds an AdMob request: "npa" set to "1" asks for non-personalized ads when personalization
     * is off, the stored maximum content rating is always passed, and the "fantasy" keyword is
     * added. adType is used only in the log.
     */
    public AdRequest buildAdRequest(String adType) {
        boolean personalization = AppPreferences.getInstance().isPersonalizedAds();
        String ratingContent = AppPreferences.getInstance().getMaxAdContentRating();

        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        if (!personalization) {
            extras.putString("npa", "1");
        }
        extras.putString("max_ad_content_rating", ratingContent);
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        builder.addKeyword("fantasy");

        Logger.log(TAG, ".getAdRequest .adType(" + adType + "Ad) && personalizedAds(" + personalization + ")");
        Logger.log(TAG, ".getAdRequest .setTagForChildDirectedTreatment(" + AppPreferences.getInstance().getChildDirectedTagState() + " == " + AppPreferences.getInstance().getChildDirectedValue() + ")");
        Logger.log(TAG, ".getAdRequest .setTagForUnderAgeOfConsent(" + AppPreferences.getInstance().getUnderAgeOfConsent() + ")");
        Logger.log(TAG, ".getAdRequest .setMaxAdContentRating(" + ratingContent + ")");

        return builder.build();
    }

    public RelativeLayout getGameLayout() {
        return gameLayout;
    }

    public FrameLayout getMasterLayout() {
        return masterLayout;
    }

    /**
     * The cast takes the image view to hold a BitmapDrawable, as set by initGame's load.
     */
    public Bitmap getOriginalImage() {
        return ((BitmapDrawable)originalImage.getDrawable()).getBitmap();
    }

    public RecyclerView getPieceRecycler() {
        return pieceRecycler;
    }

    /**
     * Resets the board size to 1, opens the dashboard and finishes this activity 10 ms later.
     */
    public void goToDashboard() {
        puzzleWidth = 1;
        puzzleHeight = 1;
        startActivity(new Intent(getBaseContext(), DashboardActivity.class));
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 10);
    }
}
