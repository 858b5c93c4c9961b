/*
 * Each call to play adds an AnimatedItem at the anchor's centre and starts a 1.5 s animator that
 * moves its progress from 0 to 1 and redraws the view on every frame. onDraw then paints every
 * item in items as twelve yellow dots, pushed outward and faded by progress. The owner must set
 * effectSize before drawing, because it fixes both the ring's reach and the dot size; while it is
 * zero, every dot is 4 px in radius and stays on the centre.
 */
package views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.welcome.listeners.WelcomeAnimationListener;

import gplay.mimelix.jigsawpuzzle.fantasy.R;

import java.util.ArrayList;

/**
 * A transparent overlay that draws the celebration effect: a ring of stars that spreads from the
 * centre of a view and fades. Touches pass through it.
 */
public class AnimationContainer extends View {

    /** Width and height of the effect, set by its owner. */
    public int[] effectSize = new int[2];
    /** The animators to cancel when an effect ends. */
    public ArrayList<Animator> animators = new ArrayList<>();
    /**
     * Every item here is painted on each draw; the listener added in play receives both this view
     * and the item.
     */
    public ArrayList<AnimatedItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimationContainer(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.Yellow));
    }

    /**
     * Plays the effect once from the centre of anchor. The balloon sound plays at its start
     * (WelcomeAnimationListener, anchor type). There is one effect, so effect and count are not
     * used.
     */
    public void play(int effect, long count, View anchor) {
        // Both locations are in window coordinates, so their difference is the anchor's offset
        // inside this view, and adding half its size gives its centre. For an anchor at (300,
        // 500), 100 wide and 40 high, with this view at (0, 100), the centre is (350, 420).
        int[] anchorPlace = new int[2];
        int[] ownPlace = new int[2];
        anchor.getLocationInWindow(anchorPlace);
        getLocationInWindow(ownPlace);
        AnimatedItem item = new AnimatedItem(anchorPlace[0] - ownPlace[0] + anchor.getWidth() / 2f,
                anchorPlace[1] - ownPlace[1] + anchor.getHeight() / 2f);
        items.add(item);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            // Each frame stores the new progress and invalidates, so the next onDraw reads it.
            item.progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new WelcomeAnimationListener(3, this, item));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With effectSize 200 by 120, the ring reaches 400 px at progress 1 and each dot is 20 px
        // in radius; dots are never smaller than 4 px.
        float radius = Math.max(effectSize[0], effectSize[1]) * 2;
        float star = Math.max(4f, effectSize[0] / 10f);
        for (AnimatedItem item : items) {
            // Alpha falls from 255 at the start to 0 at the end; at progress 0.5 it is 127.
            paint.setAlpha((int) (255 * (1 - item.progress)));
            for (int i = 0; i < 12; i++) {
                // i times pi over 6 gives twelve angles 30 degrees apart, spaced evenly round the
                // full circle.
                double angle = Math.PI * i / 6;
                canvas.drawCircle(item.x + (float) Math.cos(angle) * radius * item.progress,
                        item.y + (float) Math.sin(angle) * radius * item.progress, star, paint);
            }
        }
    }
}
