/*
 * Reads from a delegate IBuffer through a small cache of 16 KB blocks kept in most-recently-used
 * order. The size is fixed at construction. get walks a request block by block: it finds the block
 * holding pos or the first empty slot, loads a block on a miss, copies from it and moves the entry
 * to the front. map and getPerThreadInstance wrap the delegate's result in a new cache of default
 * size.
 */
package com.garnolor.dqc.io.storage;

import java.io.IOException;

public class CachingBuffer extends AbstractByteBuffer {
    private static final int DEFSIZE = 1024 * 1024;
    private static final int BLKSIZE = 16 * 1024;

    private final IBuffer delegate;
    private final long size;
    private final CacheEntry[] cache;

    public CachingBuffer(final IBuffer delegate) {
        this(delegate, DEFSIZE);
    }

    public CachingBuffer(final IBuffer delegate, final int cs) {
        this.delegate = delegate;
        size = delegate.getSize();
        // Slot count is cs / BLKSIZE, so the default 1 MB gives 64 slots.
        cache = new CacheEntry[cs / BLKSIZE];
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void get(long pos, final byte[] buf, int off, int len) throws IOException {
        // Requests are clipped at the end of the buffer; bytes of buf beyond that are left as they
        // were.
        len = (int) Math.min(len, size - pos);
        while (len > 0) {
            // find the cached block containing pos, or the first free slot
            int i = 0;
            // Stopping at the first null works because slots fill from the front and are never
            // emptied in the middle.
            for (; i < cache.length; i++) {
                final CacheEntry ce = cache[i];
                if (ce == null || (pos >= ce.pos && pos < ce.pos + BLKSIZE)) {
                    break;
                }
            }
            // All slots hold other blocks: shift them right, which drops the last (least recently
            // used) entry, and reuse slot 0.
            if (i >= cache.length) {
                System.arraycopy(cache, 0, cache, 1, cache.length - 1);
                i = 0;
                cache[0] = null;
            }

            CacheEntry ce = cache[i];
            if (ce == null) {
                cache[i] = ce = new CacheEntry();
                // A block starts at pos itself, not at a BLKSIZE boundary, so blocks may overlap;
                // e.g. a miss at 20000 caches 20000 to 36383.
                ce.pos = pos;
                delegate.get(ce.pos, ce.buf, 0, (int) Math.min((long) BLKSIZE, size - pos));
            }

            final long rp = pos - ce.pos;
            // Copy only up to the block's end; e.g. pos 30000 in a block at 20000 gives rp 10000
            // and at most 6384 bytes.
            final int l = Math.min(len, BLKSIZE - (int) rp);

            System.arraycopy(ce.buf, (int) rp, buf, off, l);

            pos += l;
            off += l;
            len -= l;

            // Moving the entry to the front keeps the eviction above aimed at the least recently
            // used block.
            if (i > 0) {
                System.arraycopy(cache, 0, cache, 1, i);
                cache[0] = ce;
            }
        }
    }

    @Override
    public IBuffer getPerThreadInstance() {
        // Each thread gets its own cache, since the cache and the scratch array are not thread-safe.
        return new CachingBuffer(delegate.getPerThreadInstance());
    }

    @Override
    public long getSourcePosition(final long pos) {
        return delegate.getSourcePosition(pos);
    }

    @Override
    public boolean isMemoryMapped() {
        return delegate.isMemoryMapped();
    }

    @Override
    public IBuffer map(final long pos, final long len) throws IOException {
        return new CachingBuffer(delegate.map(pos, len));
    }

    private static class CacheEntry {
        private long pos;
        private final byte[] buf = new byte[BLKSIZE];
    }
}
