/*
 * Provides buffers over a file, with its canonical path as id and its length at construction;
 * getBuffer gives a new RafBuffer and getMMBuffer a new MbbBuffer on each call.
 */
package com.garnolor.dqc.io.storage;

import java.io.File;

public class FileBufferProvider extends BufferProvideBase {
    private final File file;

    public FileBufferProvider(final File file) {
        this(safeGet(file::getCanonicalPath), safeGet(file::length), file);
    }

    protected FileBufferProvider(final String id, final long length, final File file) {
        super(id, length);
        this.file = file;
    }

    @Override
    public IBufferBase getBuffer() {
        return new RafBuffer(file);
    }

    @Override
    public IBufferBase getMMBuffer() {
        return new MbbBuffer(file);
    }
}
