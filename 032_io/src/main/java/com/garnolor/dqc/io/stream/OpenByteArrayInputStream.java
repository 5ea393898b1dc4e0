package com.garnolor.dqc.io.stream;

import java.io.ByteArrayInputStream;

/**
 * Byte array input stream whose array can be replaced, so one instance reads many arrays.
 */
public class OpenByteArrayInputStream extends ByteArrayInputStream {

    public OpenByteArrayInputStream() {
        // Starts empty until an array is set.
        super(new byte[0]);
    }

    public synchronized void setInternalByteArray(byte[] data) {
        // Reads the whole array.
        setInternalByteArray(data, 0, data.length);
    }

    /**
     * Reads len bytes of data starting at off; reset returns to off.
     */
    public synchronized void setInternalByteArray(byte[] data, int off, int len) {
        this.buf = data;
        this.pos = off;
        this.count = off + len;
        // The mark moves to off, so reset cannot return to a position in the previous array.
        this.mark = off;
    }
}
