/*
 * Combines an int with another DigestUpdater into one cache key: equality, hashCode and the digest
 * bytes are all built from both parts.
 */
package app.cache.keys;

import androidx.annotation.NonNull;

import image.decode.DigestUpdater;
import image.util.HashUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class CompositeKey implements DigestUpdater {

  public final int value;
  public final DigestUpdater key;

  public CompositeKey(int value, DigestUpdater key) {
    this.value = value;
    this.key = key;
  }

  @Override
  public void updateDigest(@NonNull MessageDigest digest) {
    key.updateDigest(digest);
    // The wrapped key's bytes go first and then the int as four big-endian bytes, the ByteBuffer
    // default order; for example, value 1 appends 00 00 00 01.
    digest.update(ByteBuffer.allocate(4).putInt(value).array());
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof CompositeKey) {
      CompositeKey other = (CompositeKey) o;
      return value == ((CompositeKey) o).value && key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return HashUtil.hash(value, key);
  }
}
