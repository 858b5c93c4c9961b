/*
 * Keeps a locked map from data, resource and transcode class triples to load paths, and stores a
 * shared catch-all path when none is given.
 */
package app.registry;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import k3.LoadPath;
import k3.SocketAdapter;

import l.MapBase;

/**
 * Caches load paths keyed by their data, resource and transcode classes.
 */
public final class ConverterRegistry {
    /**
     * Catch-all path over Object classes with no decoders and a unit transcoder; register stores
     * it whenever its converter argument is null.
     */
    public static final LoadPath defaultConverter =
            new LoadPath(Object.class, Object.class, Object.class,
                    Collections.singletonList(new SocketAdapter(Object.class,
                            Object.class, Object.class,
                            Collections.emptyList(),
                            new u3.UnitTranscoder(),
                            null)),
                    null);
    public final MapBase cache = new MapBase();

    public final AtomicReference latestValue =
            new AtomicReference<>();

    public final void register(
            Class<?> dataClass,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            LoadPath converter) {
        // Locks on the map itself, so registrations from several threads do not interleave their
        // puts.
        synchronized (cache) {
            cache.put(
                    new a4.MultiClassKey(dataClass, resourceClass, transcodeClass),
                    converter == null ? defaultConverter : converter);
        }
    }
}
