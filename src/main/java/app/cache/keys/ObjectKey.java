/*
 * Turns any non-null object into a cache key: equality and hash come from the wrapped object
 * itself, and the digest bytes come from its toString text.
 */
package app.cache.keys;

import androidx.annotation.NonNull;

import image.decode.DigestUpdater;

import java.security.MessageDigest;

public final class ObjectKey implements DigestUpdater {
  public final Object object;

  public ObjectKey(@NonNull Object object) {
    // The annotation does not stop a null at runtime, so the constructor checks it explicitly.
    if (object == null) {
      throw new NullPointerException("Argument must not be null");
    }
    this.object = object;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // The digest uses toString and not equals, so two unequal objects with the same text give the
    // same digest bytes.
    messageDigest.update(object.toString().getBytes(DigestUpdater.CHARSET));
  }
}
