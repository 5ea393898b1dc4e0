/*
 * Temporary read-write storage that keeps the first memoryLimit bytes in a MemoryStorage and puts
 * everything beyond them in a memory-mapped temporary file. That file is created the first time an
 * access reaches past the limit. Positions at or past the limit go to external offset position -
 * memoryLimit, and an access that crosses the limit is split into a memory part and an external
 * part. close closes the memory part and, if a file was created, closes and releases it.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.io.IOException;

/**
 * Temporary storage that uses memory-mapped file as external storage.
 */
public class MbbTempStorage implements IRWStorage {
    private static final String MEM_LIMIT_PROP = "tempStorage.memoryLimit";
    private static final int DEFAULT_MEM_LIMIT = 16 * 1024 * 1024;

    private final ITemporaryFileProvider tfp;
    private ITemporaryFile temp;
    private MbbStorage external;
    private final IRWStorage memory;
    private final int memoryLimit;
    private boolean extOpened = false;

    public MbbTempStorage() {
        this(DEFAULT_MEM_LIMIT);
    }

    public MbbTempStorage(final int memoryLimit) {
        this(memoryLimit, null);
    }

    public MbbTempStorage(final ITemporaryFileProvider tfp) {
        this(DEFAULT_MEM_LIMIT, tfp);
    }

    public MbbTempStorage(final int memoryLimit, final ITemporaryFileProvider tfp) {
        // The tempStorage.memoryLimit runtime property, when set, takes precedence over the
        // constructor argument; the result is cast to int.
        this.memoryLimit = (int) RuntimeProperties.getMemProperty(MEM_LIMIT_PROP, memoryLimit);
        memory = new MemoryStorage();
        this.tfp = tfp == null ? DefaultTemporaryFileProvider.getInstance() : tfp;
    }

    @Override
    public void close() throws IOException {
        memory.close();
        if (extOpened) {
            external.close();
            temp.release();
            extOpened = false;
        }
    }

    @Override
    public void flush() throws IOException {
        if (extOpened) {
            external.flush();
        }
    }

    @Override
    public long getSize() {
        long size = memory.getSize();
        // Once the file holds data, the memory part counts as full, e.g. a 16 MiB limit and 100
        // external bytes give 16 MiB + 100.
        if (extOpened && external.getSize() > 0) {
            size = memoryLimit + external.getSize();
        }
        return size;
    }

    @Override
    public void open() throws IOException {
        memory.open();
    }

    @Override
    public void read(final long position, final byte[] buffer, final int off, final int len) throws IOException {
        // Worked split: limit 100, position 90, len 20 reads 10 bytes from memory at 90 and 10
        // from external offset 0.
        if (position + len <= memoryLimit) {
            memory.read(position, buffer, off, len);
        } else if (position >= memoryLimit) {
            // Even a read past the limit creates the temporary file.
            ensureExternal();
            external.read(position - memoryLimit, buffer, off, len);
        } else {
            // ln fits in an int because position is below memoryLimit in this branch.
            final int ln = (int) (memoryLimit - position);
            memory.read(position, buffer, off, ln);
            ensureExternal();
            external.read(0, buffer, off + ln, len - ln);
        }
    }

    @Override
    public void setSize(long size) throws IOException {
        // Shrinking to within the limit empties the file but keeps it open.
        if (size <= memoryLimit) {
            memory.setSize(size);
            if (extOpened) {
                external.setSize(0);
            }
        } else {
            ensureExternal();
            // Growing past the limit sizes only the external part; the memory part keeps its own
            // size.
            external.setSize(size - memoryLimit);
        }
    }

    @Override
    public void write(final long position, final byte[] buffer, final int off, final int len) throws IOException {
        if (position + len <= memoryLimit) {
            memory.write(position, buffer, off, len);
        } else if (position >= memoryLimit) {
            ensureExternal();
            external.write(position - memoryLimit, buffer, off, len);
        } else {
            final int ln = (int) (memoryLimit - position);
            memory.write(position, buffer, off, ln);
            ensureExternal();
            external.write(0, buffer, off + ln, len - ln);
        }
    }

    /**
     * Creates the temporary file through the provider, maps it and starts it empty; later calls
     * return at once.
     */
    private void ensureExternal() throws IOException {
        if (extOpened) {
            return;
        }

        temp = tfp.createTemporaryFile();
        external = new MbbStorage(temp.getFile());
        external.open();
        external.setSize(0);
        extOpened = true;
    }
}
