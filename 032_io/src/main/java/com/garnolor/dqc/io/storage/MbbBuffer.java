/*
 * Extends the file-backed buffer so that map returns a memory-mapped view of the requested range
 * when mapping succeeds, and otherwise falls back to the inherited map. Every view made by map is
 * recorded so that close can unmap them all before the file itself is closed. Views pass each read
 * to a MemoryMapped and report source positions as the mapped base plus the offset.
 */
package com.garnolor.dqc.io.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class MbbBuffer extends RafBuffer {
    /**
     * Views created by map; close unmaps them and clears the list. Views made by
     * getPerThreadInstance are not added here.
     */
    private final Collection<MemoryMappedBuffer> mapped = new ArrayList<>();

    public MbbBuffer(final File file) {
        super(file, true);
    }

    @Override
    public void close() throws IOException {
        for (final MemoryMappedBuffer bw : mapped) {
            bw.unmap();
        }
        mapped.clear();
        super.close();
    }

    @Override
    public IBuffer map(final long pos, final long len) throws IOException {
        if (pos < 0 || len < 0 || pos + len > getSize()) {
            throw new IllegalArgumentException("Invalid map range: " + pos + "/" + len);
        }
        // Zero-length ranges skip mapping and go to the inherited map.
        if (len > 0) {
            final MemoryMapped mm = tryMap(pos, len);
            if (mm != null) {
                final MemoryMappedBuffer bw = new MemoryMappedBuffer(mm);
                mapped.add(bw);
                return bw;
            }
        }
        return super.map(pos, len);
    }

    private MemoryMapped tryMap(final long pos, final long len) {
        if (len == 0) {
            return null;
        }
        try {
            return MemoryMapped.create(getRaf(), true, pos, len);
        } catch (IOException e) {
            return null;
        }
    }

    private static class MemoryMappedBuffer extends AbstractBuffer {
        private final MemoryMapped mm;

        private MemoryMappedBuffer(final MemoryMapped mm) {
            this.mm = mm;
        }

        @Override
        public boolean isMemoryMapped() {
            return true;
        }

        @Override
        public byte getByte(final long pos) throws IOException {
            return mm.getByte(pos);
        }

        @Override
        public short getShort(final long pos) throws IOException {
            return mm.getShort(pos);
        }

        @Override
        public int getInt(final long pos) throws IOException {
            return mm.getInt(pos);
        }

        @Override
        public long getLong(final long pos) throws IOException {
            return mm.getLong(pos);
        }

        @Override
        public void get(final long pos, final byte[] buf, final int off, final int len) throws IOException {
            mm.get(pos, buf, off, len);
        }

        @Override
        public long getSize() {
            return mm.getSize();
        }

        private void unmap() {
            mm.unmap();
        }

        @Override
        public IBuffer getPerThreadInstance() {
            // Each thread gets a new view over mm.duplicate() instead of sharing this one.
            return new MemoryMappedBuffer(mm.duplicate());
        }

        @Override
        public long getSourcePosition(final long pos) {
            // E.g. a view whose base is 4096 reports offset 10 as 4106.
            return mm.getBase() + pos;
        }
    }
}
