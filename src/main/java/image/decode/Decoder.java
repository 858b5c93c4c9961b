/*
 * Runs a stream-decoding callback against a source and returns its integer result.
 */
package image.decode;

import java.io.IOException;

public interface Decoder {
    int decode(StreamDecodeCallback callback) throws IOException;
}
