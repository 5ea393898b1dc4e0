/*
 * Read-write storage over a memory-mapped file that is held under an exclusive lock while open.
 * open clears any earlier state, locks the whole file and maps it at its current length; reads,
 * writes, flush and setSize all go to that mapping. close unmaps it, sets the file length to the
 * mapping's size, releases the lock and closes the file, so open must come before any other call.
 */
package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Memory-mapped file storage.
 */
public class MbbStorage implements IRWStorage {
    private final File file;
    protected RandomAccessFile raf;
    private FileLock fileLock;
    protected MemoryMapped mm;

    public MbbStorage(final File file) {
        this.file = file;
    }

    @Override
    public void open() throws IOException {
        // Reopening first ends the earlier session, which also writes its size back to the file.
        close();
        raf = new RandomAccessFile(file, "rw");
        final FileChannel fch = raf.getChannel();
        // tryLock returns null when another program holds an overlapping lock; the file is closed
        // before failing so nothing stays open.
        if ((fileLock = fch.tryLock(0, Long.MAX_VALUE, false)) == null) {
            raf.close();
            raf = null;
            throw new IOException("file " + file + " is locked");
        }
        mm = MemoryMapped.create(raf, false, 0, raf.length());
    }

    @Override
    public void close() throws IOException {
        if (raf != null) {
            final long size = mm.getSize();
            mm.unmap();
            mm = null;
            // The size is read before unmapping so the file length can be set to the logical size
            // afterwards.
            raf.setLength(size);
            if (fileLock != null) {
                fileLock.release();
                fileLock = null;
            }
            raf.close();
            raf = null;
        }
    }

    @Override
    public long getSize() {
        return mm.getSize();
    }

    @Override
    public void read(final long position, final byte[] buffer, final int off, final int len) throws IOException {
        mm.get(position, buffer, off, len);
    }

    @Override
    public void write(final long position, final byte[] buffer, final int off, final int len) throws IOException {
        mm.put(position, buffer, off, len);
    }

    @Override
    public void flush() throws IOException {
        mm.force();
    }

    @Override
    public void setSize(final long size) throws IOException {
        mm.setSize(size);
    }
}
