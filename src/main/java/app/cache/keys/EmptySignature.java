/*
 * A DigestUpdater that adds no bytes, so a digest it updates is left unchanged; EMPTY is the one
 * shared instance.
 */
package app.cache.keys;

import androidx.annotation.NonNull;

import image.decode.DigestUpdater;

import java.security.MessageDigest;

public final class EmptySignature implements DigestUpdater {
  public static final EmptySignature EMPTY = new EmptySignature();

  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    // Do nothing.
  }

  @Override
  public String toString() {
    return "EmptySignature";
  }
}
