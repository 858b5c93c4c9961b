/*
 * Uses handles to check whether a model is supported, then decode turns it into a Resource of the
 * requested size.
 */
package image.decode;

import java.io.IOException;

import engine.Resource;

public interface ResourceLoader {
    boolean handles(Object model, Options options) throws IOException;

    Resource decode(Object model, int width, int height, Options options) throws IOException;
}
