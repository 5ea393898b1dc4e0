/*
 * Adds positional writes, resizing and flushing to the read-only storage contract.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

public interface IRWStorage extends IROStorage {
    void flush() throws IOException;

    void write(long position, byte[] buffer, int off, int len) throws IOException;

    void setSize(long size) throws IOException;
}
