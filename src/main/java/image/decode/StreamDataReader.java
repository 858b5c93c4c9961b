/*
 * Reads single bytes, big-endian unsigned shorts, skips and blocks from an InputStream. readByte
 * and readFully signal end of data with EndOfDataException, while skipBytes reports a short count
 * instead of throwing.
 */
package image.decode;

import java.io.IOException;
import java.io.InputStream;

import bitmap.DataReader;
import bitmap.EndOfDataException;

public final class StreamDataReader implements DataReader {
    public final InputStream stream;

    public StreamDataReader(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int readUnsignedShort() throws IOException {
        // Big-endian order: bytes 0x12 then 0x34 give 0x1234. The left operand is read first, and
        // end of data in either read throws.
        return this.readByte() << 8 | this.readByte();
    }

    @Override
    public long skipBytes(long totalBytesToSkip) throws IOException {
        // A negative count skips nothing and returns 0.
        if (totalBytesToSkip < 0L) {
            return 0L;
        } else {
            long bytesToSkip = totalBytesToSkip;

            // The loop runs until the count is used up or the stream ends, and the method returns
            // the bytes actually passed; asking for 10 bytes when only 4 remain returns 4.
            for(long bytesSkipped; bytesToSkip > 0L; bytesToSkip -= bytesSkipped) {
                bytesSkipped = this.stream.skip(bytesToSkip);
                if (bytesSkipped <= 0L) {
                    // skip() made no progress; fall back to reading a single byte.
                    if (this.stream.read() == -1) {
                        break;
                    }

                    bytesSkipped = 1L;
                }
            }

            return totalBytesToSkip - bytesToSkip;
        }
    }

    @Override
    public short readByte() throws IOException {
        int b = this.stream.read();
        if (b == -1) {
            throw new EndOfDataException();
        } else {
            return (short)b;
        }
    }

    @Override
    public int readFully(int length, byte[] buffer) throws IOException {
        int totalBytesRead;
        int bytesRead = 0;
        for(totalBytesRead = 0; totalBytesRead < length; totalBytesRead += bytesRead) {
            bytesRead = this.stream.read(buffer, totalBytesRead, length - totalBytesRead);
            if (bytesRead == -1) {
                break;
            }
        }

        // Only an immediate end of stream throws. A short read after some bytes returns the
        // partial count, so a length of 8 with 5 bytes left returns 5, and a length of 0 returns
        // 0.
        if (totalBytesRead == 0 && bytesRead == -1) {
            throw new EndOfDataException();
        } else {
            return totalBytesRead;
        }
    }
}
