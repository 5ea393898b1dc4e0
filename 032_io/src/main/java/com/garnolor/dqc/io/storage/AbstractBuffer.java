/*
 * Supplies IBuffer defaults: not memory-mapped, and map checks the range, then returns this buffer
 * when the range covers all of it, otherwise a RangeBuffer view over it.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

/**
 * Default implementation of map methods
 */
public abstract class AbstractBuffer implements IBuffer {
    @Override
    public boolean isMemoryMapped() {
        return false;
    }

    @Override
    public IBuffer map(long pos, long len) throws IOException {
        if (pos < 0 || (pos) + len > getSize()) {
            throw new IllegalArgumentException("Invalid range");
        }
        if (pos == 0 && len == getSize()) {
            return this;
        }
        return new RangeBuffer(this, pos, len);
    }

}
