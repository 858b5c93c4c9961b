/*
 * Plays short sounds through one lazily built SoundPool with up to four streams. The first request
 * for a raw resource loads it and marks its sound id pending, the load listener plays it once
 * loading succeeds, and later requests play the cached id directly. The pool, the id map and the
 * pending set are only touched while holding the class lock, inside the load callback too.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import utils.AppUtils;

/**
 * Plays the short sounds of the game while sounds are switched on ("sound_switch" in
 * GLOBAL_MEMORY).
 */
public final class SoundPlayer {

    public static final int ERROR_SOUND = R.raw.sound_error;
    public static final int dropSound = R.raw.sound_drop;
    public static final int correctSound = R.raw.sound_correct;
    public static final int wrongSound = R.raw.sound_wrong;

    public static SoundPool pool;

    /** Sound ids by raw resource. */
    private static final HashMap<Integer, Integer> sounds = new HashMap<>();

    /** Sounds asked for while they were still loading; they play once loaded. */
    private static final HashSet<Integer> pending = new HashSet<>();

    private SoundPlayer() {
    }

    /**
     * Plays the raw resource once, if sounds are on.
     */
    public static synchronized void play(Context context, int raw) {
        if (!AppUtils.isSoundOn(context)) {
            return;
        }
        if (pool == null) {
            pool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            // A new pool has loaded nothing, so ids from any earlier pool are dropped and every
            // resource loads again.
            sounds.clear();
            pending.clear();
            pool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
                synchronized (SoundPlayer.class) {
                    // remove returns false for ids no longer pending, so a sound plays at most
                    // once from loading, and only when status 0 reports success.
                    if (pending.remove(soundId) && status == 0) {
                        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
        }
        Integer soundId = sounds.get(raw);
        if (soundId == null) {
            soundId = pool.load(context.getApplicationContext(), raw, 1);
            sounds.put(raw, soundId);
            pending.add(soundId);
        } else if (!pending.contains(soundId)) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * The tick of the countdown.
     */
    public static void playTick(Context context) {
        play(context, R.raw.sound_tick);
    }

    /**
     * Switches sounds on or off.
     */
    public static void toggle(Context context) {
        // on holds the old state, so switching sounds off also pauses whatever is still playing.
        boolean on = AppUtils.isSoundOn(context);
        context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("sound_switch", !on).apply();
        if (on) {
            stopAll();
        }
    }

    /**
     * Stops the sounds that are playing.
     */
    public static void stop(Context context) {
        stopAll();
    }

    /**
     * Stops the sounds that are playing.
     */
    static synchronized void stopAll() {
        if (pool != null) {
            pool.autoPause();
        }
    }
}
