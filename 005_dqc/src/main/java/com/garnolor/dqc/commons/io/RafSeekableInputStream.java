/*
 * Reads a local file through one read-only RandomAccessFile, whose file pointer is the stream
 * position. Seek and getPos set and report that pointer directly. Every read, skip and available
 * call moves the same pointer or measures from it, so they all stay consistent with seek.
 */
package com.garnolor.dqc.commons.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Seekable input stream of a local file.
 */
public class RafSeekableInputStream extends SeekableInputStream {

    private final RandomAccessFile raf;

    public RafSeekableInputStream(File file) throws IOException {
        this.raf = new RandomAccessFile(file, "r");
    }

    @Override
    public void seek(long position) throws IOException {
        raf.seek(position);
    }

    @Override
    public long getPos() throws IOException {
        return raf.getFilePointer();
    }

    @Override
    public int read() throws IOException {
        return raf.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return raf.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        // A zero or negative count skips nothing and leaves the pointer where it is.
        if (n <= 0) {
            return 0;
        }
        long pos = raf.getFilePointer();
        // Skipping stops at the end of the file. For example, with length 100, pointer 90 and n
        // 20, the pointer moves to 100 and 10 is returned.
        long to = Math.min(raf.length(), pos + n);
        raf.seek(to);
        return to - pos;
    }

    @Override
    public int available() throws IOException {
        // RandomAccessFile lets seek go past the end, so a negative remainder is raised to 0. A
        // file larger than the int range reports Integer.MAX_VALUE.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, raf.length() - raf.getFilePointer()));
    }

    @Override
    public void close() throws IOException {
        raf.close();
    }
}
