package com.garnolor.dqc.io.index;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface used by block engine to write data into one or more blocks.
 */
public interface IDataBlock {
    /**
     * Give id containing info about this block
     */
    int getId();

    /**
     * Give the input stream to read from block contained in info
     */
    InputStream getInputStream();

    /**
     * Give the output stream to write data to block and its chain.
     */
    OutputStream getOutputStream();

    /**
     * Mark given block as disposable
     */
    void delete();
}
