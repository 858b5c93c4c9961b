/*
 * Holds option values in an ArrayMap keyed by Option and feeds them into a cache-key digest.
 * updateDigest walks the entries in map order, encodes each key once with DigestUpdater.CHARSET,
 * caches those bytes on the option, then lets the option's updater add key and value. Equality and
 * hash follow the map.
 */
package image.decode;

import java.security.MessageDigest;

import util.ArrayMap;

public final class Options implements DigestUpdater {
    public final ArrayMap values = new ArrayMap(0);

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for(int i = 0; i < this.values.size; ++i) {
            Option option = (Option)this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            KeyUpdater updater = option.updater;
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(DigestUpdater.CHARSET);
            }

            updater.updateDiskCacheKey(option.keyBytes, value, messageDigest);
        }

    }

    public Object getValue(Option option) {
        // containsKey is checked rather than testing get for null, so an explicitly stored null is
        // returned instead of the option's default.
        return this.values.containsKey(option) ? this.values.get(option) : option.value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Options)) {
            return false;
        } else {
            Options other = (Options)o;
            return this.values.equals(other.values);
        }
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
