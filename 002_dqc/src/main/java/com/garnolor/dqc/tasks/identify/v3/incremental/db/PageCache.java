/*
 * Caches pages in a fixed set of short lines chosen by hashing the page id, and writes a dirty
 * page through the IPageWriter when it is pushed out of its line or on flush. Each line is packed
 * from the front with no gaps, so getPage, flush and clear stop at the first null. A hit moves a
 * page one slot forward; a new page fills the first free slot among the first hold, or is
 * otherwise inserted at slot hold, evicting the last.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import java.io.IOException;

/**
 * Page cache with automatic write-back
 *
 * @param <T> type of page
 */
public class PageCache<T extends Page> {

    private final IPageWriter<T> writer;
    private final T[][] pages;
    private final int hold;

    @SuppressWarnings("unchecked")
    public PageCache(int capacity, IPageWriter<T> writer) {
        // Example with capacity 100: 20 lines of 1 + 100/20 = 6 slots, and hold 4. With capacity 0
        // or 1 each line has one slot and hold is 0, so every put replaces it.
        int c = Math.max(1, (int) (2 * Math.sqrt(capacity)));
        pages = (T[][]) new Page[c][];
        c = 1 + capacity / c;
        for (int i = 0; i < pages.length; i++) {
            pages[i] = (T[]) new Page[c];
        }
        hold = c * 8 / 10;
        this.writer = writer;
    }

    public T getPage(int pid) {
        final T[] line = pages[getIndex(pid)];

        for (int i = 0; i < line.length; i++) {
            T cp = line[i];
            if (cp == null) {
                return null;
            }
            if (cp.pid == pid) {
                if (i > 0) {
                    int j = i - 1;
                    line[i] = line[j];
                    line[j] = cp;
                }
                return cp;
            }
        }
        return null;
    }

    public void putPage(T page) throws IOException {
        // A page already cached is not inserted twice; the flag is cleared again on eviction and
        // by clear.
        if (page.cached) {
            return;
        }
        page.cached = true;

        final T[] line = pages[getIndex(page.pid)];

        int i;
        for (i = 0; i < hold; i++) {
            if (line[i] == null) {
                break;
            }
        }

        if (i < hold) {
            line[i] = page;
        } else {
            final T cp = line[line.length - 1];
            System.arraycopy(line, hold, line, hold + 1, line.length - hold - 1);
            line[hold] = page;

            if (cp != null) {
                if (cp.dirty) {
                    writer.putPage(cp);
                    cp.dirty = false;
                }
                cp.cached = false;
            }
        }
    }

    public void flush() throws IOException {
        for (int i = 0; i < pages.length; i++) {
            final T[] line = pages[i];

            for (int j = 0; j < line.length; j++) {
                T cp = line[j];

                if (cp == null) {
                    break;
                }

                if (cp.dirty) {
                    writer.putPage(cp);
                    cp.dirty = false;
                }
            }
        }
    }

    public void clear() {
        for (int i = 0; i < pages.length; i++) {
            final T[] line = pages[i];

            for (int j = 0; j < line.length; j++) {
                T cp = line[j];

                if (cp == null) {
                    break;
                }

                cp.cached = false;
                line[j] = null;
            }
        }
    }

    private int getIndex(int pid) {
        int h = pid;

        h += ~(h << 9);
        h ^= h >>> 14;
        h += h << 4;
        h ^= h >>> 10;

        return (h & 0x7FFFFFFF) % pages.length;
    }
}
