package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * basic buffer which should be opened/closed
 * use IBuffer for read access
 */
public interface IBufferBase extends IBuffer {
    /**
     * By default, positions in a base buffer already are source positions.
     */
    @Override
    default long getSourcePosition(long pos) {
        return pos;
    }

    void open() throws IOException;

    void close() throws IOException;
}
