/*
 * A click within 800 ms of lastClickTime is ignored. Otherwise the purchase happens at once, with
 * coins taken, the puzzle unlocked, a sound played and the image faded in, while the dialog stays
 * open for 600 ms before the new screen replaces this one.
 */
package com.mimelix.jigsaw.activities.jigsawgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.mimelix.jigsaw.global.CoinManager;

import audio.SoundPlayer;

import game.GameState;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * The complete dialog's unlock button, shown when the player has the 120 coins the next puzzle
 * costs: the coins are taken, the puzzle is unlocked and opens in a new game screen.
 */
class UnlockListener implements View.OnClickListener {
    final JigsawGameActivity activity;
    final View button;
    final ImageView image;
    final Intent nextLevel;

    UnlockListener(JigsawGameActivity activity, View button, ImageView image, Intent nextLevel) {
        this.activity = activity;
        this.button = button;
        this.image = image;
        this.nextLevel = nextLevel;
    }

    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 800) {
            return;
        }
        button.startAnimation(activity.clickAnimation);
        // addCoins saves the new total right away, so the spend survives even if the next screen
        // never opens.
        CoinManager.getInstance().addCoins(-120);
        // The unlock is keyed by the next intent's filePath extra, the same string
        // CoinManager.isUnlocked looks up.
        GameState.INSTANCE.unlockedPuzzles.add(nextLevel.getStringExtra("filePath"));
        SoundPlayer.play(activity, R.raw.bought);
        // The 500 ms fade finishes inside the 600 ms wait.
        image.animate().alpha(1f).setDuration(500).start();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            activity.completeDialog.dismiss();
            activity.startActivity(nextLevel);
            activity.finish();
        }, 600);
    }
}
