/*
 * Shared constant g_2 instance plus a mutable fallback, initially null.
 */
package app.coroutines.internal;

import e1.g_2;

public abstract class DefaultCoroutineConfig {
    public static final g_2 EMPTY = new g_2(null, null, null, 18, 0);

    public static g_2 fallback = null;

}
