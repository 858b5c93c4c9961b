/*
 * Wraps a single non-null name string as a value object whose equality, hash and string form all
 * derive from that name alone.
 */
package app.event;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        if (str != null) {
            this.name = str;
            return;
        }
        // A null name is rejected here, so equals and hashCode can call methods on name without
        // checks.
        throw new NullPointerException("name is null");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Encoding)) {
            return false;
        }
        return this.name.equals(((Encoding) obj).name);
    }

    public final int hashCode() {
        return this.name.hashCode() ^ 1000003;
    }

    public final String toString() {
        return android.support.v4.media.session.a_2.q(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
