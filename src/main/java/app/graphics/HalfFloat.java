/*
 * Converts a float to a 16-bit half-precision bit pattern by unpacking sign, exponent and
 * mantissa, rebiasing the exponent and rounding the mantissa; loading the class runs sample
 * conversions.
 */
package app.graphics;

public abstract class HalfFloat implements Comparable {
    public static final a.IntPair conversionHelper = new a.IntPair(25, 0);

    static {
        floatToHalf(1.0F);
        floatToHalf(-1.0F);
        Float.intBitsToFloat(1056964608);
    }

    /**
     * Converts a float to the bits of a 16-bit half-precision float.
     */
    public static short floatToHalf(float f) {
        int bits = Float.floatToRawIntBits(f);
        int sign = bits >>> 31;
        int exponent = bits >>> 23 & 0xff;
        int mantissa = 0x7fffff & bits;
        int outExponent = 31;
        int outMantissa = 0;
        int result;
        if (exponent == 255) {
            // Infinity or NaN
            if (mantissa != 0) {
                // A NaN keeps one set mantissa bit so it stays NaN instead of becoming infinity.
                outMantissa = 512;
            }
            result = sign << 15 | outExponent << 10 | outMantissa;
        } else {
            // Moves from the float bias of 127 to the half bias of 15; for 1.0F, 127 becomes 15.
            exponent -= 112;
            if (exponent >= 31) {
                // Overflow becomes infinity
                outExponent = 31;
                result = sign << 15 | outExponent << 10 | outMantissa;
            } else if (exponent <= 0) {
                // Subnormal or zero
                if (exponent >= -10) {
                    // Restores the implicit leading one and shifts right to fit a zero exponent;
                    // float zeros and subnormals fall below -10 and give signed zero.
                    int shifted = (0x800000 | mantissa) >> 1 - exponent;
                    outMantissa = ((shifted & 0x1000) != 0 ? shifted + 8192 : shifted) >> 13;
                }
                outExponent = 0;
                result = sign << 15 | outExponent << 10 | outMantissa;
            } else {
                outMantissa = mantissa >> 13;
                // Bit 12 is the highest bit dropped from the mantissa; for 1.0F it is clear,
                // giving 15 << 10, which is 0x3C00.
                if ((bits & 0x1000) != 0) {
                    // Round up, possibly carrying into the exponent
                    result = (exponent << 10 | outMantissa) + 1 | sign << 15;
                } else {
                    outExponent = exponent;
                    result = sign << 15 | outExponent << 10 | outMantissa;
                }
            }
        }
        return (short) result;
    }
}
