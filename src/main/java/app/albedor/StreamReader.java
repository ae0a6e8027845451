/*
 * Byte-by-byte stream readers used by the map and sound loaders.
 */
package app.albedor;

import java.io.InputStream;

public final class StreamReader {
    public static int readShort(InputStream in) throws Exception {
        // Big-endian, with the first byte high; an end-of-stream -1 masks to 255.
        return ((in.read() & 255) << 8) | (in.read() & 255);
    }

    /**
     * Reports len even if the stream ends early, and returns -1 only on an exception.
     */
    public static int readFully(InputStream in, byte[] b, int pos, int len) {
        try {
            for (int i = 0; i < len; i++) {
                b[pos + i] = (byte) in.read();
            }
            return len;
        } catch (Exception e) {
            return -1;
        }
    }
}
