/*
 * Each instance is one delayed run posted on a Handler shared by all instances on the main looper.
 * pending maps each request code to the instance now waiting under it.
 */
package com.mimelix.jigsaw.timers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import audio.SoundPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

/**
 * Plays the reminder sound of a reward one second after start. The request code tells the gift
 * reminder from the free-coin one: a new start replaces the pending reminder of the same code.
 */
public final class RewardSoundTimer implements Runnable {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final SparseArray<RewardSoundTimer> pending = new SparseArray<>();

    private final Context context;
    private final int requestCode;

    public RewardSoundTimer(Context context, int requestCode) {
        // Only the application context is kept, so a waiting run holds on to no activity.
        this.context = context.getApplicationContext();
        this.requestCode = requestCode;
    }

    public void start() {
        // Starting again within the second cancels the earlier run: two quick starts with one code
        // give one sound, one second after the later start.
        RewardSoundTimer previous = pending.get(requestCode);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        pending.put(requestCode, this);
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Cleared before playing, so the next start with this code finds nothing to cancel.
        pending.remove(requestCode);
        SoundPlayer.play(context, R.raw.notification);
    }
}
