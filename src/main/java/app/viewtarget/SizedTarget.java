/*
 * Adapts Glide's CustomTarget to a simpler pair of callbacks for subclasses. Glide calls the typed
 * onResourceReady and onLoadCleared, which forward to the untyped onResourceReady(Object) and to
 * onResourceCleared, dropping the transition.
 */
package app.viewtarget;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that hands the loaded resource to onResourceReady(Object) and a cleared load to
 * onResourceCleared. Without a size it takes the request's size.
 */
public abstract class SizedTarget<T> extends CustomTarget<T> {

    /**
     * CustomTarget's no-argument constructor asks Glide for Target.SIZE_ORIGINAL on both sides.
     */
    public SizedTarget() {
        super();
    }

    /**
     * CustomTarget throws IllegalArgumentException for sizes that are neither positive nor
     * SIZE_ORIGINAL.
     */
    public SizedTarget(int width, int height) {
        super(width, height);
    }

    public abstract void onResourceReady(Object resource);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceReady(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        onResourceCleared(placeholder);
    }

    /**
     * The resource may no longer be used. Nothing to do by default.
     */
    public void onResourceCleared(Drawable placeholder) {
    }
}
