/*
 * Supplies an identified, sized source that hands out plain or memory-mapped buffers.
 */
package com.garnolor.dqc.io.storage;

/**
 * Buffer provider
 */
public interface IBufferProvider {
    String getId();

    long getLength();

    IBufferBase getBuffer();

    IBufferBase getMMBuffer();
}
