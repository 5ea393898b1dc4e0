/*
 * Byte storage read at absolute positions, with open and close around its use and a reported size.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Random-access read-only storage
 */
public interface IROStorage {
    void open() throws IOException;

    void close() throws IOException;

    void read(long position, byte[] buffer, int off, int len) throws IOException;

    long getSize();
}
