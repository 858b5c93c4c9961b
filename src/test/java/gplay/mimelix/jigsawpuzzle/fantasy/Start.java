/*
 * Drives the app's startup in a single Robolectric test. It seeds the Remote Config default and,
 * optionally, the returning-user flag, then builds the launcher activity. For 15 s of virtual time
 * it swaps `front` for each activity that the current front activity starts. It then walks the
 * final decor view and any showing dialog to print their texts, and draws both into one PNG.
 */
package gplay.mimelix.jigsawpuzzle.fantasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program as Android would (README: start command): the launcher activity from the
 * manifest, the main looper advanced in virtual time, every activity the app asks for started.
 * Then it prints the activity in front with its visible texts and saves target/start.png.
 * With -Dstart.returning=true the user has agreed on an earlier launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The time server is a closed port of this machine: the gift timer uses local time.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("TIME_SERVER_URL", "http://127.0.0.1:9/"));
        // `Boolean.getBoolean` reads a system property, and only the text "true" selects the
        // returning path. The flag is committed synchronously before any activity is built, so the
        // launcher reads it on its first start.
        if (Boolean.getBoolean("start.returning")) {
            context.getSharedPreferences("MAIN_PUZZLES", 0).edit()
                    .putBoolean("is_first_time_launch", false).commit();
        }
        // Resolves the launcher activity from the manifest's launcher entry, so the test follows
        // whatever the manifest names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // 150 steps of 100 ms give 15 s of virtual time. The 10 ms real sleep lets background
        // threads post their results to the main looper between steps.
        for (int step = 0; step < 150; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            // Only the current front activity is asked for a started intent. Once it is replaced,
            // anything an older activity starts is not followed.
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null) {
                front = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        System.out.println("In front: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog counts only while it is still showing. A dismissed one is ignored, so
        // nothing is printed or drawn for it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            System.out.println("Dialog:");
            printTexts(dialogRoot);
        }
        // The bitmap takes the decor view's laid-out size, so the picture matches what the
        // activity measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null) {
            canvas.save();
            // Centres the dialog over the activity. For example, a 1080 px wide root and a 900 px
            // dialog give an x offset of (1080 − 900) / 2 = 90.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f,
                    (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and the `target` directory must already
        // exist or `FileOutputStream` throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first in child order. A view that is INVISIBLE or GONE is skipped
     * together with its whole subtree, and empty texts are not printed. Buttons are `TextView`s,
     * so their labels print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
