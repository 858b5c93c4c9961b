/*
 * A named setting whose identity is its non-empty key alone: equals and hashCode compare only the
 * key, so two options with equal keys but different defaults count as the same map key. The value
 * field is the default that Options falls back to.
 */
package image.decode;

import common.ScreenUtils;

import android.text.TextUtils;

public final class Option {
    public static final ScreenUtils NO_OP_ENCODER = new ScreenUtils();
    public final String key;
    public final Object value;
    public final KeyUpdater updater;
    /**
     * Key encoding filled lazily by Options.updateDigest; volatile so a value written on one
     * thread is visible to others.
     */
    public volatile byte[] keyBytes;

    public Option(String key, Object value, KeyUpdater updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        } else {
            this.key = key;
            this.value = value;
            this.updater = updater;
        }
    }

    public static Option create(Object value, String key) {
        return new Option(key, value, NO_OP_ENCODER);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Option)) {
            return false;
        } else {
            Option other = (Option)o;
            return this.key.equals(other.key);
        }
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return android.support.v4.media.session.a_2.q(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
