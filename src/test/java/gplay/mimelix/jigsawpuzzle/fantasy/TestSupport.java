/*
 * Static helpers shared by the Robolectric tests. `reset()` must run before the activity under
 * test is built. It rebinds the app's singletons to the current Application, clears game,
 * animation, audio, consent and ad state, and drains the main looper. `idle` and `idleUntil`
 * advance virtual time in 50 ms steps with short real sleeps so background threads can post.
 * `startNext` plays the system's part by building the activity a previous one asked for.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.ads.AdManager;
import app.ads.ViewAnimations;
import audio.MusicPlayer;
import audio.SoundPlayer;
import game.GameState;
import store.DefaultPreferences;

/**
 * Test helpers. Robolectric makes a new Application per test but keeps static fields, so the app's
 * singletons are pointed at the new Application first.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Call in @Before. */
    public static Application reset() {
        // The cast requires the test Application to be `AppController`, which comes from the
        // manifest.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // Uses the same file name that default shared preferences use, under the new Application.
        DefaultPreferences.getInstance().preferences = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        // The static instance and the app's field are set to the same new manager, so code
        // reaching it either way shares one object.
        AdManager.instance = new AdManager(app);
        app.adManager = AdManager.instance;
        // `GameState.INSTANCE` survives between tests, so each field it carries is cleared here.
        GameState state = GameState.INSTANCE;
        state.points = 0;
        state.listener = null;
        state.activity = null;
        state.currentHolder = null;
        state.countBadge = null;
        state.completedPuzzles.clear();
        // These static values and collections would otherwise keep entries from earlier tests.
        ViewAnimations.lastClickTime = 0;
        ViewAnimations.breathingAnimations.clear();
        ViewAnimations.repeatingAnimators.clear();
        SoundPlayer.pool = null;
        MusicPlayer.player = null;
        // Consent and ad flags go back to their defaults: ad loads succeed, the reward is earned,
        // and no ad unit ids are recorded.
        ConsentInformation.reset();
        MobileAds.loadsFail = false;
        MobileAds.rewardEarned = true;
        MobileAds.requestedAdUnitIds.clear();
        // The time server is this machine's closed port (the gift timer falls back to local time),
        // a Remote Config value that the app's listener copies when the looper first runs.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("TIME_SERVER_URL", "http://127.0.0.1:9/"));
        // `idle()` runs every task that is due without moving the clock, so the Remote Config
        // listener has run before the test starts.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the main looper for ms of virtual time, giving background threads time to post. */
    public static void idle(long ms) {
        // Rounds up to whole 50 ms steps. For example, `ms` = 120 runs at t = 0, 50 and 100,
        // giving 150 ms, and `ms` ≤ 0 runs nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(2);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s of virtual time. */
    public static void idleUntil(BooleanSupplier condition) {
        // 400 steps of 50 ms give the 20 s limit. The condition is checked before each step, so
        // one already true causes no idling, and it is checked once more after the loop.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // `getNextStartedActivity` removes the intent from the queue, so each started activity can
        // be consumed once. An empty queue reports "got null".
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        // `setup()` takes the new activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
