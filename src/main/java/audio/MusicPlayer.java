/*
 * Keeps one shared looping MediaPlayer for the background music. play creates it lazily and starts
 * it, pause halts it in place, and stop releases it and clears the field so the next play builds a
 * fresh one. toggle writes the flipped switch first and then calls play or stop, so play's own
 * check already sees the new value. The player methods synchronize on the class, so they never
 * race over the field.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import utils.AppUtils;

/**
 * Loops the background music while music is switched on ("music_switch" in GLOBAL_MEMORY).
 */
public final class MusicPlayer {

    public static MediaPlayer player;

    private MusicPlayer() {
    }

    /**
     * Starts or resumes the music, if music is on.
     */
    public static synchronized void play(Context context) {
        if (!AppUtils.isMusicOn(context)) {
            return;
        }
        if (player == null) {
            player = MediaPlayer.create(context.getApplicationContext(), R.raw.music_loop);
            // MediaPlayer.create returns null when the resource cannot be prepared; play then does
            // nothing and tries again on the next call.
            if (player == null) {
                return;
            }
            player.setLooping(true);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public static synchronized void pause(Context context) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static synchronized void stop(Context context) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Stops the short sounds as well.
     */
    public static void pauseSounds(Context context) {
        SoundPlayer.stopAll();
    }

    /**
     * Switches music on or off and starts or stops it to match.
     */
    public static void toggle(Context context) {
        boolean on = !AppUtils.isMusicOn(context);
        context.getSharedPreferences("GLOBAL_MEMORY", Context.MODE_PRIVATE).edit().putBoolean("music_switch", on).apply();
        if (on) {
            play(context);
        } else {
            stop(context);
        }
    }
}
