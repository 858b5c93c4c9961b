/*
 * Builds the end-of-puzzle result screen when a completion animation finishes, after fading in the
 * original image when it starts. The end handler first fills and animates the difficulty, time and
 * reward rows from the activity's state. It then derives the next puzzle's path by incrementing
 * the numeric file name and checks for it as a file or as an asset. When a next puzzle exists, its
 * saved positions and solve time are read from the puzzle content provider and written back to the
 * activity and to preferences; when none is found, the category is marked completed. It ends by
 * choosing the title, handling interstitial ads and wiring the continue and double-reward buttons.
 */
package app.jigsaw.ui;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.action.InterstitialCallback;
import app.ads.AdManager;
import app.ads.ViewAnimations;
import game.GameState;
import app.ui.ClickHandler;
import utils.PrefUtils;
import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.db.PuzzleContentProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public final class ResultScreenListener implements Animator.AnimatorListener {

    public final JigsawGameActivity activity;

    public ResultScreenListener(JigsawGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
         ViewAnimations.fadeInAndNotify(600, activity.originalImage);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When the activity reports it is not active, nothing on the result screen is touched.
        if (!activity.isActive()) return;

        GameState state = GameState.INSTANCE;

        LinearLayout resultLayer = activity.findViewById(R.id.result_layer);
        TextView jigsawTitle = activity.findViewById(R.id.jigsaw_title);
        TextView resultDifficulty = activity.findViewById(R.id.result_difficulty);
        TextView resultBestTime = activity.findViewById(R.id.result_best_time);
        TextView resultReward = activity.findViewById(R.id.result_reward);

        // solveTime is in seconds; 3725 gives h = 1, min = 125 / 60 = 2, sec = 5, shown as
        // 01:02:05. It must be read here because the next-puzzle lookup below replaces it.
        long h = activity.solveTime / 3600;
        long min = (activity.solveTime % 3600) / 60;
        long sec = activity.solveTime % 60;

        int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_normal);
        // The grid size shown is derived from the difficulty index; for example, difficulty 2 is
        // shown as 5 x 3.
        String difficulty = activity.getString(R.string.difficulty_text) + ": " + (activity.difficulty + 3) + " x " + (activity.difficulty + 1);
        resultDifficulty.setPadding(padding, padding, padding, padding);
        resultDifficulty.setText(difficulty);
        String sTime = activity.getString(R.string.time_text) + ": " + String.format(Locale.getDefault(), "%02d:%02d:%02d", h, min, sec);
        resultBestTime.setPadding(padding, padding, padding, padding);
        resultBestTime.setText(sTime);
        String reward = activity.getString(R.string.reward_text) + ": " + activity.reward;
        resultReward.setPadding(padding, padding, padding, padding);
        resultReward.setText(reward);

        Drawable imgPuzzle = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_jigsaw_white, null);

        if (imgPuzzle != null) {
            // Each icon is set above its text, and the row's horizontal padding is dropped while
            // the vertical padding stays.
            imgPuzzle.setBounds(0, 0, imgPuzzle.getIntrinsicWidth() , imgPuzzle.getIntrinsicHeight());
            resultDifficulty.setCompoundDrawablesRelativeWithIntrinsicBounds(null, imgPuzzle, null, null);
            resultDifficulty.setPadding(0, padding, 0, padding);
        }

        Drawable timer = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_clock, null);

        if (timer != null) {
            timer.setBounds(0, padding, timer.getIntrinsicWidth(), timer.getIntrinsicHeight());
            resultBestTime.setCompoundDrawablesRelativeWithIntrinsicBounds(null, timer, null, null);
            resultBestTime.setPadding(0, padding, 0, padding);
        }

        Drawable dollar = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_coin, null);

        if (dollar != null) {
            dollar.setBounds(0, 0, dollar.getIntrinsicWidth(), dollar.getIntrinsicHeight());
            resultReward.setCompoundDrawablesRelativeWithIntrinsicBounds(null, dollar, null, null);
            resultReward.setPadding(0, padding, 0, padding);
        }

        // Slide-in durations in milliseconds differ per row, so the title arrives first and the
        // time row last, after the reward row.
        ViewAnimations.slideUpIn(800, resultLayer);
        ViewAnimations.slideInFromTop(400, jigsawTitle);
        ViewAnimations.slideInFromTop(1000, resultDifficulty);
        ViewAnimations.slideInFromTop(2200, resultBestTime);
        ViewAnimations.slideInFromTop(1600, resultReward);

        LinearLayout nextButtonsContainer = activity.findViewById(R.id.next_buttons_container);
        FrameLayout continueButton = activity.findViewById(R.id.continue_button);
        FrameLayout doubleRewardButton = activity.findViewById(R.id.double_reward_button);

        // The coin text is reused as the double-reward label, with a video icon at its start.
        activity.freeCoinText.setText(activity.getString(R.string.get_double_reward));

        Drawable rewarded = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_video, null);

        if (rewarded != null) {
            int iconSize = (int) activity.getResources().getDimension(R.dimen.icon_size_small);
            // ic_video must resolve to a bitmap drawable, or this cast fails. It is scaled to iconSize
            // by iconSize pixels.
            Drawable drawable = new BitmapDrawable(activity.getResources(),
                    Bitmap.createScaledBitmap(((BitmapDrawable) rewarded).getBitmap(), iconSize, iconSize, true)
            );
            activity.freeCoinText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            activity.freeCoinText.setCompoundDrawablePadding(padding);
            activity.freeCoinText.setPadding(0, 0, padding, 0);
            drawable.setBounds(0, 0, iconSize, iconSize);
        }

        // scoreText now points at the continue button's text, which later gets the continue label
        // and a breathing effect.
        activity.scoreText = activity.findViewById(R.id.continue_text);

        // The next puzzle shares the folder of the current one; only the numeric name changes.
        File next = new File(activity.filePath);

        String fileName = next.getName();
        if (fileName != null) {
            int extPos = fileName.lastIndexOf(".");
            if (extPos != -1) {
                fileName = fileName.substring(0, extPos);
            }
        }

        try {
            // A non-numeric name throws here, skipping the whole next-puzzle lookup and leaving
            // categoryCompleted and nextFilePath as they were.
            int pId = Integer.parseInt(fileName);
            pId++;
            // Numbers below 10 are zero-padded to two digits: 07.jpg becomes 08.jpg, and 09.jpg
            // becomes 10.jpg.
            String puzzleId = (pId >= 10) ? String.valueOf(pId) : "0" + pId;
            String parentFile = next.getParent();
            String mainPath = null;
            if (parentFile != null) {
                int idx = parentFile.lastIndexOf("/");
                // mainPath keeps the last segment with its leading slash, for example /forest from
                // /data/forest; the slash is stripped below to name the asset folder.
                mainPath = parentFile.substring(idx);
            }
            String nextFileName = puzzleId + ".jpg";
            activity.nextFilePath = parentFile + "/" + puzzleId + ".jpg";
            File nextFile = new File(activity.nextFilePath);

            boolean hasNext = true;
            // The next puzzle may be a file or an asset of the category folder
            if (!nextFile.isFile()) {
                boolean found = false;
                if (mainPath != null) {
                    String file = mainPath.replace("/", "");
                    try {
                        // Lists the asset folder with the same name as the puzzle's parent
                        // directory and looks for the next file name there; an IOException leaves
                        // found false.
                        String[] list = activity.getAssets().list(file);
                        if (list != null) {
                            found = Arrays.asList(list).contains(nextFileName);
                        }
                    } catch (IOException e) {
                        e.toString();
                    }
                }
                if (!found) {
                    // With neither a file nor an asset, there is no next puzzle, so the category
                    // is flagged completed and no path is kept.
                    activity.categoryCompleted = true;
                    activity.nextFilePath = null;
                    hasNext = false;
                }
            }
            if (hasNext) {
                // Check completed or not
                activity.nextPuzzleCompleted = state.completedPuzzles.contains(activity.nextFilePath);

                // Fetch data positions from DB
                String selection = "PUZZLE = ? AND DIFFICULTY = ?";
                // The lookup matches both the next puzzle's path and the current difficulty, so a
                // saved board at another difficulty is not used.
                String[] selectionArgs = new String[]{activity.nextFilePath, String.valueOf(activity.difficulty)};
                try (Cursor cursor = activity.getContentResolver().query(PuzzleContentProvider.CONTENT_URI, null, selection, selectionArgs, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        activity.positions = cursor.getString(cursor.getColumnIndexOrThrow("POSITIONS"));
                        activity.solveTime = cursor.getInt(cursor.getColumnIndexOrThrow("SOLVETIME"));
                    } else {
                        // Without a stored row, the next puzzle starts with no positions and a
                        // zero solve time; an exception from the query leaves both values as they
                        // were.
                        activity.positions = null;
                        activity.solveTime = 0;
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

                // Stores the next puzzle's path, positions and solve time in preferences under
                // filePath, positions and solve_time; positions may be null here.
                PrefUtils.putString(activity.preferences.sharedPreferences, "filePath", activity.nextFilePath);
                PrefUtils.putString(activity.preferences.sharedPreferences, "positions", activity.positions);
                activity.preferences.saveInt(activity.solveTime, "solve_time");

                Intent intent = activity.getIntent();
                // Sets the fromDifficultyFragment extra to false on the activity's own intent.
                intent.putExtra("fromDifficultyFragment", false);
            }

        } catch (NumberFormatException e) {
            e.getMessage();
        }

        // Check whether the last puzzle of this category
        if (activity.categoryCompleted) {
            jigsawTitle.setText(R.string.category_completed);
        }
        else {
            jigsawTitle.setText(R.string.level_completed);
        }
        activity.scoreText.setText(activity.getString(R.string.continue_game_text));
        ViewAnimations.startBreathing(activity.scoreText);
        ViewAnimations.slideUpIn(1000, nextButtonsContainer);
        ViewAnimations.fadeInBounce(1200, resultReward);
        // Fewer than 120 points counts as low coins; this blocks the interstitial load below and
        // is passed to the continue button's handler.
        boolean lowCoins = state.points < 120;
        // initialize ad
        if (activity.nextPuzzleCompleted && !lowCoins) {
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                adManager.loadInterstitial(activity, JigsawGameActivity.HINT_INTERSTITIAL_ID, new InterstitialCallback(activity, 1));
            }
        }
        // Show interstitial ad
        if (!activity.adsRemoved) {
            // Show if ad is loaded
            AdManager adManager = activity.adManager;
            if (adManager != null) {
                // Shows whichever interstitial the ad manager holds at this moment; when none is
                // held, no ad is shown.
                InterstitialAd interstitialAd = adManager.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                }
            }
        }
        // Add some action listener
        doubleRewardButton.setOnClickListener(new ClickDispatcher(activity, doubleRewardButton, padding, dollar));
        // ClickHandler mode 4 receives the low-coin flag computed above.
        continueButton.setOnClickListener(new ClickHandler(4, activity, continueButton, lowCoins));
        // The board is shrunk to 85 percent of its size on both axes.
        activity.boardCardView.setScaleX(0.85f);
        activity.boardCardView.setScaleY(0.85f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
