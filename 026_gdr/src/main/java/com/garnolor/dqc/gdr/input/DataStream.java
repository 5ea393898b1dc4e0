/*
 * Reads bytes from an InputStream through a circular lookahead buffer, so that forward views can
 * peek ahead without consuming data. The main stream's read and skip drain buffered bytes first
 * and only then go to the underlying stream. ForwardStream objects keep their own offset and fetch
 * bytes through get, which pulls more input into the buffer as needed. The buffer holds the bytes
 * that start at the main offset, and it doubles in size when more must be held. Once the main
 * stream has moved past a byte, no forward view can read it any more.
 */
package com.garnolor.dqc.gdr.input;

import com.garnolor.dqc.gdr.exception.GDRException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DataStream implements IDataStream {
    /**
     * Scratch space for doSkip once the underlying skip has failed; its contents are discarded.
     */
    private final byte[] SKIP_BUFFER = new byte[1024];

    private final InputStream in;
    /**
     * Absolute position of the next byte the main stream returns.
     */
    private long offset = 0;

    /**
     * Circular: pointer indexes the byte at offset, and buffered counts the valid bytes from there
     * on.
     */
    private byte[] buffer;
    private int buffered = 0;
    private int pointer = 0;

    /**
     * Cleared after the first IOException from in.skip, so later skips read and discard instead.
     */
    private boolean supportsSkip = true;

    public DataStream(final InputStream in, final int bufferSize) {
        this.in = in;
        this.buffer = new byte[bufferSize];
    }

    @Override
    public long getOffset() throws IOException {
        return offset;
    }

    /**
     * Returns the byte at an absolute index without moving offset. With offset 100, buffered 3 and
     * index 105, diff is 5 and toRead is 5 - 3 + 1 = 3, so three bytes are read and appended and
     * the byte is taken from (pointer + 5) mod length.
     */
    private int get(final long index) throws IOException {
        if (index < offset) {
            throw new RuntimeException("Request to retrieve unaccessible data.");
        }

        final long diff = index - offset;
        final int toRead = (int) diff - buffered + 1;
        if (toRead <= 0) {
            return buffer[(pointer + (int) diff) % buffer.length] & 0xFF;
        } else {
            if (diff >= Integer.MAX_VALUE) {
                throw new RuntimeException("Request to retrieve unaccessible data.");
            }

            final byte[] b = new byte[toRead];
            final int read = readFully(b);
            // Only the bytes actually read are appended; fewer than asked means the data has
            // ended.
            insertToBuffer(Arrays.copyOf(b, read));
            if (read < toRead) {
                return -1;
            } else {
                return buffer[(pointer + (int) diff) % buffer.length] & 0xFF;
            }
        }
    }

    @Override
    public int read() throws IOException {
        // Buffered bytes were already taken from the input by lookahead, so they must come out
        // before the input is read again.
        if (buffered > 0) {
            offset++;
            final int result = buffer[pointer] & 0xFF;
            pointer++;
            pointer %= buffer.length;
            buffered--;
            return result;
        } else {
            final int read = in.read();
            if (read != -1) {
                offset++;
            }
            return read;
        }
    }

    @Override
    public void read(final byte[] buf, final int pos, final int len) throws IOException, GDRException {
        int p = pos;
        int l = len;
        // Drains the buffer, then reads the rest directly and loops, since one read call may
        // return fewer bytes than asked.
        while (buffered > 0 && l > 0) {
            buf[p] = buffer[pointer];
            offset++;
            l--;
            buffered--;
            p++;
            pointer++;
            pointer %= buffer.length;
        }
        while (l > 0) {
            final long read = in.read(buf, p, l);
            if (read == -1) {
                throw new GDRException("Couldn't read specified amount of data. Possible premature end of file.");
            }
            offset += read;
            l -= read;
            p += read;
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public void skip(final long delta) throws IOException, GDRException {
        long d = delta;
        // Consumes from the buffer first: with 10 bytes buffered, a skip of 25 drops those 10 and
        // passes 15 to doSkip.
        final int min = (int) Math.min(d, buffered);
        pointer += min;
        buffered -= min;
        offset += min;
        pointer %= buffer.length;
        d -= min;
        while (d > 0) {
            final long skipped = doSkip(d);
            d -= skipped;
            // Stops when no progress is made, so the end of the data cannot loop forever; any
            // remainder stays unskipped.
            if (skipped <= 0) break;
            offset += skipped;
        }
    }

    private long doSkip(final long delta) throws IOException {
        if (supportsSkip) {
            try {
                return in.skip(delta);
            } catch (IOException e) {
                supportsSkip = false;
                return doSkip(delta);
            }
        } else {
            // The fallback reads at most one scratch buffer's worth of bytes per call.
            int d = delta > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) delta;
            if (d > SKIP_BUFFER.length) d = SKIP_BUFFER.length;

            return in.read(SKIP_BUFFER, 0, d);
        }
    }

    @Override
    public boolean hasAvailable(final long bytes) throws IOException {
        // Counts from the main offset; missing bytes are read into the buffer, so a later read
        // still returns them.
        final long diff = bytes - buffered;
        if (diff <= 0) {
            return true;
        } else {
            if (diff > Integer.MAX_VALUE) {
                throw new RuntimeException("Cannot check so far ahead.");
            }

            final int d = (int) diff;
            final byte[] b = new byte[d];
            final int read = readFully(b);
            insertToBuffer(Arrays.copyOf(b, read));
            if (read < d) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads until the array is full or the data ends, since a single read call may return fewer
     * bytes than asked without the data having ended.
     */
    private int readFully(final byte[] b) throws IOException {
        int read = 0;
        int n;
        while (read < b.length && (n = in.read(b, read, b.length - read)) > 0) {
            read += n;
        }
        return read;
    }

    /**
     * Appends after the last valid byte, growing the buffer first so that no unread byte is
     * overwritten.
     */
    private void insertToBuffer(final byte[] bytes) {
        resizeBuffer(buffered + bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            buffer[(pointer + buffered) % buffer.length] = bytes[i];
            buffered++;
        }
    }

    /**
     * Doubles the capacity until it reaches s, for example 4 to 8 to 16 for s = 9, then copies the
     * wrapped contents to the start and resets pointer; a negative size means the int doubling
     * overflowed.
     */
    private void resizeBuffer(final int s) {
        if (buffer.length < s) {
            int size = buffer.length;
            while (size < s) {
                size *= 2;
                if (size < 0) {
                    throw new RuntimeException("The concurrent data spread of the GDR data stream is too high.");
                }
            }

            final byte[] b = new byte[size];
            for (int i = 0; i < buffered; i++) {
                b[i] = buffer[(pointer + i) % buffer.length];
            }
            pointer = 0;
            buffer = b;
        }
    }

    @Override
    public IDataStream createForwardStream() throws IOException {
        return new ForwardStream(this);
    }

    /**
     * An independent cursor that starts at its parent's current offset and reads through get, so
     * it never consumes the main stream's data.
     */
    public class ForwardStream implements IDataStream {

        private long offset;

        private ForwardStream(final IDataStream parent) throws IOException {
            offset = parent.getOffset();
        }

        @Override
        public long getOffset() throws IOException {
            return offset;
        }

        @Override
        public int read() throws IOException {
            return DataStream.this.get(offset++);
        }

        @Override
        public void read(final byte[] buf, final int pos, final int len) throws IOException, GDRException {
            // Fetches the last byte first, so one get call buffers the whole range and the rest
            // are served from the buffer.
            for (int i = len - 1; i >= 0; i--) {
                int read = DataStream.this.get(offset + i);
                if (read == -1) {
                    throw new GDRException("Unexpected end of file reached.");
                }
                buf[pos + i] = (byte) read;
            }
            offset += len;
        }

        @Override
        public void close() throws IOException {
        }

        @Override
        public void skip(final long delta) throws IOException {
            // Only moves the cursor; nothing is read until a later get.
            offset += delta;
        }

        @Override
        public boolean hasAvailable(final long bytes) throws IOException {
            // Fetching the last byte of the range also buffers every byte before it.
            return DataStream.this.get(offset + bytes - 1) != -1;
        }

        @Override
        public IDataStream createForwardStream() throws IOException {
            return new ForwardStream(this);
        }
    }

}
