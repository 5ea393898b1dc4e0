package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.MbbBuffer;

import java.io.IOException;

/**
 * Class used as a wrapper when sharing byte buffers between different objects.
 */
public class ByteBufferRef implements IByteBufferAbstraction {

    /**
     * Buffer - for the case the mapped buffer is the slice of single buffer,
     * we need separate buffer for the storage and closing. For simple non-embedded buffers they can be shared.
     */
    private final IBuffer storage;
    /**
     * The buffer that close() releases; it can differ from storage when storage is a section slice
     * of it.
     */
    private final IBufferBase closeStorage;
    private boolean opened = true;

    /**
     * The mapped buffer may be a slice, i.e. the storage itself may have sub-buffer created internally,
     * so we need to call close method on the parent buffer. The mapped storage is slice, it may start at
     * any position, not where the mapped buffer was created.
     */
    ByteBufferRef(IBuffer storage, IBufferBase closeStorage) {
        this.storage = storage;
        this.closeStorage = closeStorage;
    }

    public ByteBufferRef(IBufferBase buffer) {
        this(buffer, buffer);
    }

    /**
     * Closing is idempotent: the first call closes closeStorage, later calls do nothing.
     */
    public synchronized void close() throws IOException {
        if (opened) {
            closeStorage.close();
            opened = false;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Checks the closing buffer, not the slice, because only the parent shows whether the file is
     * memory mapped.
     */
    public boolean isMapped() {
        return closeStorage instanceof MbbBuffer;
    }

    /**
     * Every accessor rejects access after close and rewraps IOException as RuntimeException, so
     * callers see no checked exception.
     */
    public synchronized byte get(int pos) {
        checkOpened();
        try {
            return storage.getByte(pos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized int getInt(int pos) {
        checkOpened();
        try {
            return storage.getInt(pos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized int getShort(int pos) {
        checkOpened();
        try {
            return storage.getShort(pos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized int limit() {
        checkOpened();
        return (int) storage.getSize();
    }

    public synchronized void read(int pos, byte[] buffer, int off, int len) {
        checkOpened();
        try {
            storage.get(pos, buffer, off, len);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs inside the synchronized accessors, so a concurrent close() cannot interleave between
     * the check and the read.
     */
    private void checkOpened() {
        if (!opened) {
            throw new IllegalStateException("access to closed buffer");
        }
    }
}
