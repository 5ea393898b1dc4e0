/*
 * A read-only view of a binary field value, given either as a buffer or as a byte array.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

import java.nio.ByteBuffer;

public interface IBinary {
    ByteBuffer getByteBuffer();

    byte[] getBytes();
}
