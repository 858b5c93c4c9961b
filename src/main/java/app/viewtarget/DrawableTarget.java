/*
 * Declares the callbacks that an image load target receives for start, ready, failure and clear,
 * along with storage of its ImageRequest and adding or removing ClickCallback listeners.
 */
package app.viewtarget;

import android.graphics.drawable.Drawable;

import app.request.ImageRequest;

public interface DrawableTarget extends com.bumptech.glide.manager.i_2 {
    void onLoadFailed(final Drawable errorDrawable);

    void onResourceReady(final Object resource);

    void onLoadStarted(final Drawable placeholder);

    void removeCallback(final ClickCallback cb);

    void onLoadCleared(final Drawable placeholder);

    void setRequest(final ImageRequest request);

    ImageRequest getRequest();

    void addCallback(final ClickCallback cb);
}
