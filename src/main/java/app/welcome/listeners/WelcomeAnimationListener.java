/*
 * A single animator listener whose integer type decides how target and extra are read. The logo
 * type clicks the logo view after a delay, and the run type runs a Runnable. The spend-points type
 * deducts, shows and saves points when it starts and fades in an image when it ends. The anchor
 * type plays a sound, then cancels a container's animators and removes one item. The in-out type,
 * built by the layout constructor, plays a sound on start; on end it schedules a view-state step
 * and notifies a callback.
 */
package app.welcome.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import game.GameEventListener;
import game.GameState;

import gplay.mimelix.jigsawpuzzle.fantasy.R;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.WelcomeActivity;
import gplay.mimelix.jigsawpuzzle.fantasy.activities.jigsawgame.JigsawGameActivity;

import java.util.ArrayList;

import audio.SoundPlayer;

import store.DefaultPreferences;

import app.ads.NetworkResultCallback;
import app.ads.ViewAnimations;
import app.ads.ViewAnimatorListener;
import app.ads.ViewStateRunnable;

import views.AnimatedItem;
import views.AnimationContainer;

import app.tasks.DelayedStepRunnable;

public final class WelcomeAnimationListener extends AnimatorListenerAdapter {
    // listener kinds
    private static final int TYPE_LOGO = 0;
    private static final int TYPE_RUN = 1;
    private static final int TYPE_SPEND_POINTS = 2;
    private static final int TYPE_ANCHOR = 3;
    private static final int TYPE_IN_OUT = 4;

    /**
     * Read per type: WelcomeActivity for logo, JigsawGameActivity for spend-points,
     * AnimationContainer for anchor, and an Animation.AnimationListener, possibly null, for
     * in-out.
     */
    public final Object target;
    /**
     * Read per type: a Runnable for logo and run, an ImageView for spend-points, the AnimatedItem
     * to remove for anchor, and the layout View for in-out.
     */
    public final Object extra;
    public final int type;

    public WelcomeAnimationListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    /**
     * The layout goes into extra and the callback into target, the reverse of the parameter order,
     * to match how the default branches read them.
     */
    public WelcomeAnimationListener(RelativeLayout layout, Animation.AnimationListener callback) {
        this.type = TYPE_IN_OUT;
        this.extra = layout;
        this.target = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (type) {
            case TYPE_LOGO:
                // On API 23 and later the logo comes from the splash view provider's icon view. Older
                // versions use the activity's logoView.
                View logo = Build.VERSION.SDK_INT >= 23 ?
                        ((WelcomeActivity) target).splashViewProvider.host.getIconView() :
                        ((WelcomeActivity) target).logoView;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only on API 23 and later, a DelayedStepRunnable with code 10 is posted to
                    // the main thread after 600 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedStepRunnable(this, 10), 600);
                }
                // The Runnable from extra is passed on wrapped in a NetworkResultCallback with
                // code 22.
                ViewAnimations.clickWithDelay(logo, 500, new NetworkResultCallback((Runnable) extra, 22));
                break;

            case TYPE_RUN:
                ((Runnable) extra).run();
                break;

            // fades in the image
            case TYPE_SPEND_POINTS:
                final ImageView view = (ImageView) extra;
                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
                fadeIn.setInterpolator(new BounceInterpolator());
                // When the fade-in ends, a ViewAnimatorListener built from this listener with code
                // 4 takes over.
                fadeIn.addListener(new ViewAnimatorListener(this, 4));
                fadeIn.setDuration(1000).start();
                break;

            case TYPE_ANCHOR:

                // queue animation for cancellation
                ((AnimationContainer) target).animators.add(animation);

                // cancel all animations
                for (Animator anim : ((AnimationContainer) target).animators) {
                    anim.cancel();
                }
                ((AnimationContainer) target).animators.clear();


                // The matching item is found by identity, and the loop stops right after remove,
                // so iteration never continues over the changed list.
                final ArrayList<AnimatedItem> items = ((AnimationContainer) target).items;
                ((AnimationContainer) target).invalidate();

                // release component
                for (final AnimatedItem anchor : items) {
                    if (anchor == extra) {
                        items.remove(anchor);
                        break;
                    }
                }
                break;

            default:
                // Also reached for any type outside 0 to 3, not only TYPE_IN_OUT.
                super.onAnimationEnd(animation);

                // extra must be a View here; a ViewStateRunnable with code 5 runs for it on the
                // main thread, and a non-null target is told the animation ended, with null
                // because an Animator has no Animation object to pass.
                final View layout = (View) extra;
                // runs after 3 seconds
                new Handler(Looper.getMainLooper()).postDelayed(new ViewStateRunnable(5, layout), 3000);

                // call back
                if (null != target) {
                    ((Animation.AnimationListener) target).onAnimationEnd(null);
                }

                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (type) {
            case TYPE_ANCHOR:
                SoundPlayer.play(((AnimationContainer) target).getContext(),
                        R.raw.balloon_boom);
                break;

            case TYPE_IN_OUT:
                super.onAnimationStart(animation);
                SoundPlayer.play(((View) extra).getContext(),
                        R.raw.show);
                break;

            // spends 120 points
            case TYPE_SPEND_POINTS:
                final JigsawGameActivity activity = (JigsawGameActivity) target;
                // game points
                SoundPlayer.play(activity.getApplicationContext(), R.raw.bought);
                GameState state = GameState.INSTANCE;
                // The shared GameState total drops by 120 and the new value is kept; for example,
                // 500 points become 380 and are passed to the listener if one is set.
                int points = state.points -= 120;
                GameEventListener listener = state.listener;
                if (listener != null) {
                    listener.showPoints(points);
                }
                DefaultPreferences values = DefaultPreferences.getInstance();
                int savedPoints = state.points;
                // Saved under the "points" key with apply(), which commits the edit
                // asynchronously.
                values.preferences.edit().putInt("points", savedPoints).apply();
                state.onRefresh(activity.scoreText);
                break;

            // no operation listener
            default:
                // Types 0 and 1 have no start behavior of their own.
                super.onAnimationStart(animation);
        }
    }
}
