/*
 * Builds color values through e_2 when the class loads, keeps only the first as BLACK, and also
 * offers a zero int constant.
 */
package app.graphics;

public abstract class ColorValues {
    public static final int ZERO_INT = 0;
    public static final long BLACK;

    static {
        BLACK = com.bumptech.glide.e_2.b(4278190080L);
        // Further standard colors are built here but not kept.
        com.bumptech.glide.e_2.b(4282664004L);
        com.bumptech.glide.e_2.b(4287137928L);
        com.bumptech.glide.e_2.b(4291611852L);
        com.bumptech.glide.e_2.b(4294967295L);
        com.bumptech.glide.e_2.b(4294901760L);
        com.bumptech.glide.e_2.b(4278255360L);
        com.bumptech.glide.e_2.b(4278190335L);
        com.bumptech.glide.e_2.b(4294967040L);
        com.bumptech.glide.e_2.b(4278255615L);
        com.bumptech.glide.e_2.b(4294902015L);
        // The last value is built from four zero components in the unspecified color space and is
        // discarded like the ones above.
        com.bumptech.glide.e_2.a(0.0F, 0.0F, 0.0F, 0.0F, x.ColorSpaces.unspecified);
    }
 }
