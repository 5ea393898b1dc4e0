package com.garnolor.dqc.io.stream;

import java.io.ByteArrayOutputStream;

/**
 * Byte array output stream giving access to its internal array, so the written bytes can be used
 * without a copy. Only the first {@link #size()} bytes of the array are valid.
 */
public class OpenByteArrayOutputStream extends ByteArrayOutputStream {

    public OpenByteArrayOutputStream() {
        super();
    }

    public OpenByteArrayOutputStream(int size) {
        super(size);
    }

    public synchronized byte[] getInternalByteArray() {
        // Replaced whenever the stream grows; only the first size() bytes are valid.
        return buf;
    }

    /**
     * Drops the written bytes and releases the grown internal array.
     */
    public synchronized void cleanup() {
        // A 32-byte array, the default initial size of ByteArrayOutputStream, lets the grown array
        // be freed.
        buf = new byte[32];
        count = 0;
    }
}
