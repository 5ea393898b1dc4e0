package com.garnolor.dqc.commons.io;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {

    /**
     * 64 KiB copy buffer, allocated anew for each copy call.
     */
    private static final int BUFSIZE = 64 * 1024;

    private StreamUtils() {
    }

    /**
     * Copies all remaining bytes of the input to the output. Neither stream is closed.
     *
     * @return number of bytes copied
     */
    public static long copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[BUFSIZE];
        long total = 0;
        int n;
        while ((n = is.read(buf)) != -1) {
            os.write(buf, 0, n);
            total += n;
        }
        return total;
    }

    /**
     * Reads exactly {@code len} bytes into the buffer.
     *
     * @throws EOFException if the stream ends before
     */
    public static void readFully(InputStream is, byte[] buf, int offset, int len) throws IOException {
        int done = 0;
        // read may return fewer bytes than asked, so it loops until len bytes arrived; len 0 reads
        // nothing.
        while (done < len) {
            int n = is.read(buf, offset + done, len - done);
            if (n < 0) {
                // The message tells how many bytes arrived before the end.
                throw new EOFException("Unexpected end of stream after " + done + " of " + len + " bytes");
            }
            done += n;
        }
    }

    /**
     * Closes the object, ignoring null and any exception thrown by close.
     */
    public static void safeClose(Closeable c) {
        // Null is accepted so it can be called in finally blocks for streams that were never
        // opened.
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignored: the object is not used any more
        }
    }
}
