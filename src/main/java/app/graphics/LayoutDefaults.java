package app.graphics;

public abstract class LayoutDefaults {
    public static final int DEFAULT_ZERO = 0;

    static {
        // Touches the color defaults so they are initialized.
        int zero = ColorValues.ZERO_INT;
        // Only this read initializes ColorValues; ZERO_INT is a compile-time constant and gets
        // inlined.
        long black = ColorValues.BLACK;
    }

}
