package com.garnolor.dqc.io.stream;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * Unsynchronized byte array output stream giving access to its internal array; for use by one
 * thread only. Only the first {@link #size()} bytes of the array are valid.
 */
public class NosyncByteArrayOutputStream extends OutputStream {
    private byte[] buf;
    private int count;

    public NosyncByteArrayOutputStream(int size) {
        // At least 1 byte, so doubling always makes room.
        this.buf = new byte[Math.max(size, 1)];
    }

    @Override
    public void write(int b) {
        ensureCapacity(count + 1);
        buf[count++] = (byte) b;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    private void ensureCapacity(int min) {
        if (min > buf.length) {
            // The array grows to double its size, or to the exact need if that is larger. For
            // example, 16 bytes full plus 1 more grows to 32; 4 bytes plus 10 more grows to 14.
            buf = Arrays.copyOf(buf, Math.max(min, buf.length * 2));
        }
    }

    public int size() {
        return count;
    }

    /**
     * The array is kept, so the stream can be reused without reallocating.
     */
    public void reset() {
        count = 0;
    }

    /**
     * The array is replaced whenever it grows, so fetch it again after writing. Bytes past size()
     * are leftovers.
     */
    public byte[] getInternalByteArray() {
        return buf;
    }
}
