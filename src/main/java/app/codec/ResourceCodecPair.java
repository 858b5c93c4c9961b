/*
 * Holds one resource decoder and one resource encoder together in final fields set once by the
 * constructor.
 */
package app.codec;

import t6.ResourceDecoder;
import t6.ResourceEncoder;

public final class ResourceCodecPair {
  public final ResourceDecoder decoder;
  public final ResourceEncoder encoder;

  public ResourceCodecPair(ResourceDecoder decoder, ResourceEncoder encoder) {
    this.decoder = decoder;
    this.encoder = encoder;
  }
}
