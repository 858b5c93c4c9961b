/*
 * Holds arrays of attribute resource ids, one array per kind of styled widget, in the form
 * obtainStyledAttributes takes. Callers read each attribute by its index in the array, so the
 * order of entries must not change. Each array is in ascending order, which obtainStyledAttributes
 * requires.
 */
package app.settings;

public abstract class StyleableAttrs {
    public static final int[] switchAttrs = { 16843247, 16843248, 16843249, 2130903441, 2130904143, 2130904144 };

    public static final int[] seekBarAttrs = { 16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130903434, 2130903435, 2130903436, 2130903440, 2130903927, 2130903981 };

    public static final int[] ratingAttrs = { 2130904337 };

    public static final int[] pickerAttrs = { 16842930, 16843256, 2130903496, 2130903497, 2130904337 };

    /**
     * dialogAttrs matches the first four entries of pickerAttrs. pickerAttrs adds one more id, the
     * single id that ratingAttrs holds.
     */
    public static final int[] dialogAttrs = { 16842930, 16843256, 2130903496, 2130903497 };

    public static final int[] textAttrs = { 16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130903091, 2130903093, 2130903428, 2130903431, 2130903482, 2130903484, 2130903593, 2130903621, 2130903626, 2130903655, 2130903686, 2130903697, 2130903941, 2130903969, 2130904042, 2130904060, 2130904081, 2130904142, 2130904280, 2130904355 };

    public static final int[] buttonAttrs = { 16843239, 2130903649, 2130903942 };

    public static final int[] spinnerAttrs = { 16843039, 16843040, 2130903851, 2130903856 };

    public static final int[] ribbonAttrs = { 16842994, 16843062, 2130903086, 2130903862, 2130904039, 2130904069, 2130904333 };

    /**
     * colorAttrs and chipAttrs hold the same ten ids, and every id in switchAttrs appears in both.
     */
    public static final int[] colorAttrs = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130903441, 2130904143, 2130904144, 2130904151, 2130904152 };

    public static final int[] chipAttrs = { 16843247, 16843248, 16843249, 16843627, 16843628, 2130903441, 2130904143, 2130904144, 2130904151, 2130904152 };
}
