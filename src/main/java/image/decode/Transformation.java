/*
 * Transforms a Resource to the target size and also contributes to the cache-key digest.
 */
package image.decode;

import engine.Resource;

public interface Transformation extends DigestUpdater {
    Resource transform(com.bumptech.glide.h_2 context, Resource resource, int outWidth, int outHeight);
}
