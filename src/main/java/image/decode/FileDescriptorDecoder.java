/*
 * Decodes from a rewindable file descriptor. It rewinds to the start, wraps the descriptor in a
 * pooled RecyclableStream and hands that stream to the callback. It then releases the stream and
 * rewinds again, whether or not decoding threw.
 */
package image.decode;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import bitmap.RecyclableStream;
import pool.ArrayPool;

public final class FileDescriptorDecoder implements Decoder {
    public final ParcelFileDescriptorRewinder fileSource;
    public final ArrayPool arrayPool;

    public FileDescriptorDecoder(ParcelFileDescriptorRewinder fileSource, ArrayPool arrayPool) {
        this.fileSource = fileSource;
        this.arrayPool = arrayPool;
    }

    @Override
    public int decode(StreamDecodeCallback callback) throws IOException {
        ArrayPool byteArrayPool = this.arrayPool;
        ParcelFileDescriptorRewinder source = this.fileSource;

        RecyclableStream stream = null;
        int result;
        try {
            stream = new RecyclableStream(new FileInputStream(source.rewindAndGet().getFileDescriptor()), byteArrayPool);
            // The same pool goes to the callback, so the callback and the stream share one
            // ArrayPool.
            result = callback.decodeStream(stream, byteArrayPool);
        } finally {
            // The stream is null only if opening it threw, and then there is nothing to release.
            if (stream != null) {
                stream.release();
            }

            // Rewind again so the descriptor can be read from the start afterwards.
            source.rewindAndGet();
        }

        return result;
    }
}
