package app.state;

import model.KeyedValue;

public final class ScreenState {
    public final ScreenSource source;
    /**
     * Compile-time constant, so callers inline its value.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        // Instantiated only for its constructor's effects during class initialisation.
        new KeyedValue(10);
    }

    public ScreenState(ScreenSource source) {
        this.source = source;
    }
}
