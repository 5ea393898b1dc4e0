package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.io.IOException;

/**
 * Storage, which keeps data in RAM and if data exceeds RAM limit opens temporary file and uses it for the rest.
 */
public class TempStorage implements IRWStorage {
    /**
     * A runtime property with this name overrides the memoryLimit passed to the constructor.
     */
    private static final String MEM_LIMIT_PROP = "tempStorage.memoryLimit";
    private static final int DEFAULT_MEM_LIMIT = 16 * 1024 * 1024;

    private final ITemporaryFileProvider tfp;
    private ITemporaryFile temp;
    private IRWStorage external;
    private final IRWStorage memory;
    private final int memoryLimit;
    private boolean extOpened = false;

    /**
     * Constructs temporary storage with default memory buffer size (16mb).
     */
    public TempStorage() {
        this(DEFAULT_MEM_LIMIT);
    }

    /**
     * Constructs temporary storage with specified memory buffer size.
     * @param memoryLimit   memory buffer size
     */
    public TempStorage(int memoryLimit) {
        this(memoryLimit, null);
    }

    /**
     * Constructs temporary storage with default memory buffer size (16mb).
     * @param tfp           temporary file provider;
     *                      if {@code null}, the default provider is used
     */
    public TempStorage(ITemporaryFileProvider tfp) {
        this(DEFAULT_MEM_LIMIT, tfp);
    }

    /**
     * Constructs temporary storage with specified memory buffer size.
     * @param memoryLimit   memory buffer size
     * @param tfp           temporary file provider;
     *                      if {@code null}, the default provider is used
     */
    public TempStorage(int memoryLimit, ITemporaryFileProvider tfp) {
        // getMemProperty uses the constructor value unless the runtime property is set.
        this.memoryLimit = (int) RuntimeProperties.getMemProperty(MEM_LIMIT_PROP, memoryLimit);
        this.memory = new MemoryStorage();
        this.tfp = tfp == null ? DefaultTemporaryFileProvider.getInstance() : tfp;
    }

    @Override
    public void close() throws IOException {
        // The temporary file is released only if it was ever opened; the memory part is always
        // closed.
        memory.close();
        if (extOpened) {
            external.close();
            temp.release();
            extOpened = false;
        }
    }

    @Override
    public void flush() throws IOException {
    }

    @Override
    public long getSize() {
        long size = memory.getSize();
        // Once the external part holds data, the memory part is assumed full, so the size is
        // memoryLimit plus the external size.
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
    public void read(long position, byte[] buffer, int off, int len) throws IOException {
        // Offsets below memoryLimit go to memory; higher offsets go to the file, shifted by
        // memoryLimit.
        if (position + len <= memoryLimit) {
            memory.read(position, buffer, off, len);
        } else if (position >= memoryLimit) {
            openExternal();
            external.read(position - memoryLimit, buffer, off, len);
        } else {
            // This branch handles a request that crosses the limit: the head goes to memory and
            // the tail starts at file offset 0.
            int ln = (int) (memoryLimit - position);
            memory.read(position, buffer, off, ln);
            openExternal();
            external.read(0, buffer, off + ln, len - ln);
        }
    }

    @Override
    public void setSize(long size) throws IOException {
        if (size <= memoryLimit) {
            memory.setSize(size);
            if (extOpened) {
                // When shrinking back within the limit, the file part is emptied but kept open.
                external.setSize(0);
            }
        } else {
            openExternal();
            external.setSize(size - memoryLimit);
        }
    }

    @Override
    public void write(long position, byte[] buffer, int off, int len) throws IOException {
        if (position + len <= memoryLimit) {
            memory.write(position, buffer, off, len);
        } else if (position >= memoryLimit) {
            openExternal();
            external.write(position - memoryLimit, buffer, off, len);
        } else {
            int ln = (int) (memoryLimit - position);
            memory.write(position, buffer, off, ln);
            openExternal();
            external.write(0, buffer, off + ln, len - ln);
        }
    }

    /**
     * The temporary file is created only on the first access beyond memoryLimit; later calls reuse
     * it.
     */
    private void openExternal() throws IOException {
        if (extOpened) {
            return;
        }
        temp = tfp.createTemporaryFile();
        external = new RafStorage(temp.getFile());
        external.open();
        extOpened = true;
    }
}
