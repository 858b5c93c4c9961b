/*
 * A memoizing wrapper whose getValue() is synchronized, so concurrent first calls build the value
 * only once.
 */
package lazy;

import java.util.function.Supplier;

/**
 * A value built by its function on the first getValue() call and kept after.
 */
public final class LazyValue {
    private Supplier<Object> function;
    private Object value;

    public LazyValue(Supplier<Object> function) {
        this.function = function;
    }

    public synchronized Object getValue() {
        if (function != null) {
            value = function.get();
            // Dropping the function marks the value as built, so a null result is also kept and
            // never rebuilt.
            function = null;
        }
        return value;
    }
}
