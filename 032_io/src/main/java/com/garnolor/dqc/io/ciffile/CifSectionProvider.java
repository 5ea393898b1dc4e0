/*
 * Parses a run of length-prefixed records. Each record is a 16-byte header holding a long data
 * length, an int index and an int type, followed by that many data bytes. The constructor walks
 * the records once from position 0, stops at the first all-zero header or at a record that would
 * run past the end, and files each one in an array slot by its index. Lookups only read that
 * array, and section data is fetched as a range view over the same buffer when asked for.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RangeBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage for sections of one type.
 *
 */
public class CifSectionProvider {

    static final int HDRLEN = 16;

    private final ICifSection[] sections;

    private final IBuffer buffer;

    /**
     * Buffer size captured at construction; records beyond it are ignored.
     */
    private long top;

    CifSectionProvider(IBuffer storage) throws IOException {
        this.buffer = storage;
        this.top = this.buffer.getSize();

        SectionInfo si;
        // One-element array used as an in/out cursor, which readSection advances past each record.
        long[] posA = new long[]{0};
        ICifSection[] ss = new ICifSection[10];
        int mi = 0;
        while ((si = readSection(posA)) != null) {
            int idx = si.index;
            // Each record takes at least 16 bytes, so no valid index can exceed the buffer size
            // divided by 16.
            if (idx < 0 || idx > this.top / HDRLEN) {
                throw new IllegalStateException("invalid section index " + idx);
            }
            if (idx >= ss.length) {
                // Grows to a third more than the index, but at least index + 1. For index 10 in a
                // 10-slot array, the new size is 13.
                ICifSection[] alloc = new ICifSection[(int) Math.min(Math.max((long) idx * 4 / 3, idx + 1L), Integer.MAX_VALUE - 8)];
                System.arraycopy(ss, 0, alloc, 0, ss.length);
                ss = alloc;
            }

            mi = Math.max(idx, mi);
            // Two records with the same index are rejected.
            if (ss[idx] != null) {
                throw new IllegalStateException("multisegment section, fragmentation is not supported");
            }
            ss[idx] = si;
        }

        // Trimmed to the highest index seen. Unused slots stay null, including slot 0 for files
        // from CifSectionWriter, whose indices start at 1.
        this.sections = new ICifSection[mi + 1];
        System.arraycopy(ss, 0, this.sections, 0, this.sections.length);
    }

    ICifSection[] getSectionsOfType(int type) {
        return toArray(type);
    }

    ICifSection[] getAllSections() {
        return toArray(-1);
    }

    ICifSection getSection(int index) {
        if (index < 0 || index >= this.sections.length) {
            return null;
        }

        return this.sections[index];
    }

    /**
     * A negative type selects every section. Results come in index order, with empty slots
     * skipped.
     */
    private ICifSection[] toArray(int type) {
        List out = new ArrayList(this.sections.length);
        for (int i = 0; i < this.sections.length; i++) {
            if (this.sections[i] != null) {
                if (type < 0 || this.sections[i].getType() == type) {
                    out.add(this.sections[i]);
                }
            }
        }

        return (ICifSection[]) out.toArray(new ICifSection[out.size()]);
    }

    private SectionInfo readSection(long[] posA) throws IOException {
        long pos = posA[0];
        if (pos + HDRLEN > this.top) {
            return null;
        }

        byte[] hdr = new byte[HDRLEN];
        this.buffer.get(pos, hdr, 0, hdr.length);
        long len = SerializationUtils.deserializeLong(hdr, 0);
        int index = SerializationUtils.deserializeInt(hdr, 8);
        int type = SerializationUtils.deserializeInt(hdr, 12);
        // The cursor is advanced before validation, so a rejected record still ends the scan.
        posA[0] = pos + HDRLEN + len;
        if (len < 0 || posA[0] > this.top) {
            return null;
        } else if (len == 0 && index == 0 && type == 0) {
            return null;
        }
        return new SectionInfo(index, type, pos + HDRLEN, len);
    }

    private class SectionInfo implements ICifSection {

        private final int index;

        private final int type;

        private final long pos;

        private final long size;

        private SectionInfo(int index, int type, long pos, long len) {
            this.index = index;
            this.type = type;
            this.pos = pos;
            this.size = len;
        }

        @Override
        public int getIndex() {
            return this.index;
        }

        @Override
        public int getType() {
            return this.type;
        }

        @Override
        public IBuffer getReadStorage() {
            return new RangeBuffer(CifSectionProvider.this.buffer, this.pos, this.size);
        }

        @Override
        public IRWStorage getWriteStorage() {
            throw new IllegalStateException("read only section");
        }

        public long getSize() {
            return this.size;
        }
    }
}
