/*
 * Holds a zero constant; loading the class also computes float bits and discards them.
 */
package app.graphics;

public abstract class FloatDefaults {
    public static final int ZERO = 0;

    static {
        Float.floatToRawIntBits(0.5F);
        Float.floatToRawIntBits(0.5F);
    }

}
