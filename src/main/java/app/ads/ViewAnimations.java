/*
 * Static helpers that start property animations on views: fades, slides, bounces, an endless pulse
 * and an endless breathing scale. Two maps keep the running endless animations for each view.
 * startPulse and startBreathing use them to cancel an earlier animation before starting a new one,
 * and the stop methods cancel and forget them. lastClickTime is a single debounce clock shared by
 * every view, used by animateClickPulse and so also by clickWithDelay and playBounceRotate. Some
 * methods hand end-of-animation work to listener classes, given the view and a small integer code.
 */
package app.ads;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Adds some animations on views
 */

public abstract class ViewAnimations {


    /**
     * Because the clock is shared by every view, a click on any view within delayMs of an accepted
     * click on another is rejected.
     */
    public static long lastClickTime = 0;
    /**
     * Entries stay here, holding their views, until a stop method removes them.
     */
    public static final HashMap<View, AnimatorSet> breathingAnimations = new HashMap<>();
    public static final HashMap<TextView, ObjectAnimator> repeatingAnimators = new HashMap<>();

    /**
     * durationMs is the fade length in milliseconds.
     */
    public static void fadeInBounce(int durationMs, View view) {
        // Alpha always restarts from 0, whatever the view's current value.
        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        fadeInAnimation.setInterpolator(new BounceInterpolator());
        fadeInAnimation.setDuration(durationMs);
        fadeInAnimation.start();
    }

    public static void clickWithDelay(View view, long delayMs, Action action) {
        // The action is posted only when the click passes the debounce. It then runs after delayMs
        // on the main looper, the same length as the pulse.
        if (animateClickPulse(delayMs, view)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedCall(action, 0), delayMs);
        }
    }

    /**
     * The view is disabled only once the debounce check accepts the click, so a rejected click
     * leaves it as it was.
     */
    public static boolean animateClickPulse(long delayMs, View view) {
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: with delayMs 500, an accepted click at 10000 ms and this one at 10300 ms, the
        // gap is 300, which is less than 500, so the click is rejected. elapsedRealtime counts
        // from boot, so changes to the wall clock do not affect the check.
        if (currentClickTime - lastClickTime < delayMs) {
            return false;
        }
        // The view is disabled before the animation starts, so it takes no further clicks while
        // the pulse runs.
        view.setEnabled(false);
        lastClickTime = currentClickTime;
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", 0.95F, 1);
        scaleXUp.setDuration(200);
        scaleXUp.setInterpolator(new BounceInterpolator());
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", 0.95F, 1);
        scaleYUp.setDuration(200);
        scaleYUp.setInterpolator(new BounceInterpolator());
        AnimatorSet animatorSetUp = new AnimatorSet();
        // setDuration on the set overrides each child's 200 ms, so the pulse lasts delayMs.
        animatorSetUp.setDuration(delayMs);
        animatorSetUp.playTogether(scaleXUp, scaleYUp);
        animatorSetUp.addListener(new ClickSoundAnimationListener(0, delayMs, view));
        animatorSetUp.start();
        return true;
    }

    /**
     * The view is made visible first. It then slides up from 100 px below its resting place, over
     * duration milliseconds.
     */
    public static void slideUpIn(int duration, View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 100f, 0f);
        translationAnimator.setInterpolator(new BounceInterpolator());
        translationAnimator.setDuration(duration);
        translationAnimator.start();
    }

    public static void slideOutDown(TextView targetView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_Y, 0f, 100f);
        // Slides 100 px down over 300 ms and passes View.GONE and code 3 to
        // VisibilityAnimationListener.
        animator.addListener(new VisibilityAnimationListener(View.GONE, targetView, 3));
        animator.setDuration(300);
        animator.start();
    }

    public static void fadeInAndNotify(int i, View v) {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0f, 1f);
        // Fades in over i milliseconds, then hands the view and code 5 to ViewAnimatorListener.
        fadeInAnimator.addListener(new ViewAnimatorListener(v, 5));
        fadeInAnimator.setDuration(i);
        fadeInAnimator.start();
    }

    public static void fadeOut(int n, View targetView, int visibility) {
        ObjectAnimator fadeOutAnimation = ObjectAnimator.ofFloat(targetView, View.ALPHA, 1f, 0f);
        // The caller's visibility value is only passed to VisibilityAnimationListener; the fade
        // itself always goes from 1 to 0.
        fadeOutAnimation.addListener(new VisibilityAnimationListener(visibility, targetView, 0));
        fadeOutAnimation.setDuration(n);
        fadeOutAnimation.start();
    }

    public static void startPulse(TextView targetView) {
        // Any pulse already running on this view is cancelled first, so repeated calls never stack
        // animators; the view is briefly set to GONE, then made visible again.
        stopPulseSetVisibility(View.GONE, targetView);
        targetView.setVisibility(View.VISIBLE);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f);
        // The lift uses the height at call time. Example: a 200 px view rises 10 px. A view not
        // yet laid out has height 0, so it only scales.
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -0.05F * targetView.getHeight(), 0f);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleX, scaleY, translationY);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.setDuration(800);
        // Restarts every 800 ms until stopPulseSetVisibility cancels it.
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimator.start();
        repeatingAnimators.put(targetView, pulseAnimator);
    }

    public static void slideInFromLeft(int n, View v) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, -100f, 0f);
        translationAnimator.setInterpolator(new BounceInterpolator());
        translationAnimator.setDuration(n);
        translationAnimator.start();
    }


    public static void playBounceRotate(ImageView v) {
        v.setVisibility(View.VISIBLE);
        // This goes through the shared debounce, so it can be rejected. When it is accepted, it
        // disables the view and moves lastClickTime, which can block a real click within the next
        // 200 ms.
        animateClickPulse(200L, v);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 0.85f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.85f);
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(v, View.ROTATION, 0.0f, 20f);
        AnimatorSet animatorSetRotateNegative = new AnimatorSet();
        // CycleInterpolator(1) follows one full sine wave over 500 ms. Scale goes 1, 0.85, 1.15
        // and back to 1, while rotation goes 0, 20, -20 and back to 0 degrees.
        animatorSetRotateNegative.setInterpolator(new CycleInterpolator(1.0F));
        animatorSetRotateNegative.setDuration(500);
        animatorSetRotateNegative.playTogether(animatorX, animatorY, animatorRotation);
        animatorSetRotateNegative.start();
    }

    public static void startBreathing(View targetView) {
        // Any earlier breathing on this view is cancelled first, so calling this again does not
        // stack sets.
        stopBreathing(targetView);
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(targetView, View.SCALE_X, 1f, 1.1F);
        scaleXUp.setInterpolator(new LinearInterpolator());
        scaleXUp.setDuration(400);
        scaleXUp.setRepeatCount(ValueAnimator.INFINITE);
        scaleXUp.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(targetView, View.SCALE_X, 1.1f, 1f);
        scaleXDown.setInterpolator(new LinearInterpolator());
        scaleXDown.setDuration(800);
        scaleXDown.setRepeatCount(ValueAnimator.INFINITE);
        scaleXDown.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, 1f, 1.1F);
        scaleYUp.setInterpolator(new LinearInterpolator());
        scaleYUp.setDuration(400);
        scaleYUp.setRepeatCount(ValueAnimator.INFINITE);
        scaleYUp.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, 1.1f, 1f);
        scaleYDown.setInterpolator(new LinearInterpolator());
        scaleYDown.setDuration(800);
        scaleYDown.setRepeatCount(ValueAnimator.INFINITE);
        scaleYDown.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSetX = new AnimatorSet();
        animatorSetX.playSequentially(scaleXUp, scaleXDown);
        AnimatorSet animatorSetY = new AnimatorSet();
        animatorSetY.playSequentially(scaleYUp, scaleYDown);
        AnimatorSet animatorSetBreath = new AnimatorSet();
        // The X and Y sets start together, so both axes scale in step.
        animatorSetBreath.playTogether(animatorSetX, animatorSetY);
        animatorSetBreath.start();
        breathingAnimations.put(targetView, animatorSetBreath);
    }


    public static void slideInFromTop(int n, View v) {
        v.setVisibility(View.VISIBLE);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, -50f, 0f);
        translationAnimator.setInterpolator(new BounceInterpolator());
        // setDuration returns the animator, so start chains onto it.
        translationAnimator.setDuration(n).start();
    }


    /**
     * The slide always lasts 1000 ms. points and listener are only passed on to
     * LayoutAnimationListener.
     */
    public static void slideInLayout(RelativeLayout layout, int points, Animation.AnimationListener listener) {
        // Only a view that is hidden is changed; a visible view is left as it is.
        if (layout.getVisibility() == View.GONE || layout.getVisibility() == View.INVISIBLE) {
            layout.setVisibility(View.VISIBLE);
        }
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y, -100f, 0f);
        translationAnimator.setInterpolator(new BounceInterpolator());
        translationAnimator.setDuration(1000);
        translationAnimator.addListener(new LayoutAnimationListener(layout, points, listener));
        translationAnimator.start();
    }

    public static void stopPulseSetVisibility(int visibility, TextView targetView) {
        ObjectAnimator animator = repeatingAnimators.get(targetView);
        // Only a running pulse is cancelled and removed; one that is not running stays in the map
        // until it is replaced. The visibility is applied in every case.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            repeatingAnimators.remove(targetView);
        }
        targetView.setVisibility(visibility);
    }

    public static void stopBreathing(View view) {
        AnimatorSet animatorSet = breathingAnimations.get(view);
        if (animatorSet != null) {
            // Cancelling the outer set also cancels the nested X and Y sets and their animators.
            animatorSet.cancel();
            breathingAnimations.remove(view);
        }
    }
}
