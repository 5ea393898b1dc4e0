/*
 * Lays out sections back to back in one storage in the format CifSectionProvider reads: a 16-byte
 * header (data length, index, type) followed by the data. appendSection reserves a header at the
 * current end, and each returned section is itself its write storage. When a section grows or
 * shrinks, all later sections move by the difference, so sections can be written in any order.
 * Every layout change locks on the shared storage object. A section's header reaches storage only
 * when that section is flushed or closed.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.util.Arrays;

/**
 * Cif stream writer. Allows setting sections at arbitrary order.
 *
 */
public class CifSectionWriter implements ICifSectionWriter {

    private static final int HDRLEN = 16;

    private final IRWStorage storage;

    /**
     * Sections are kept in append order, so array slot i holds the section with index i + 1.
     */
    private int numSections = 0;

    private WriteSection[] sections = new WriteSection[10];

    /**
     * C-tor
     *
     * @param storage underlying storage
     */
    public CifSectionWriter(IRWStorage storage) {
        this.storage = storage;
    }

    /**
     * Appends section to stream.
     *
     * @param type type of section
     * @throws IOException exception
     */
    @Override
    public ICifSection appendSection(int type) throws IOException {
        synchronized (this.storage) {
            if (this.numSections >= this.sections.length) {
                // Grows by a third, so at the first growth 10 slots become 13.
                WriteSection[] alloc = new WriteSection[this.numSections * 4 / 3];
                System.arraycopy(this.sections, 0, alloc, 0, this.numSections);
                this.sections = alloc;
            }

            // Indices start at 1 and rise by one per append.
            WriteSection out = new WriteSection(this.numSections + 1, type, this.storage.getSize());
            this.sections[this.numSections++] = out;
            // Extends the storage by the header length, so the next append starts after this
            // header.
            this.storage.setSize(out.dataPos);
            return out;
        }
    }

    /**
     * Shifts every section from array slot index onward, which are the sections appended after the
     * one whose 1-based index is given, then resizes the storage by offs.
     */
    private void shiftSections(int index, long offs) throws IOException {
        if (offs == 0) {
            return;
        }

        long size = this.storage.getSize();

        // Growing moves the last section first and shrinking moves the first one first, so no
        // moved block overwrites a section not yet moved.
        if (offs > 0) {
            for (int i = this.numSections - 1; i >= index; i--) {
                this.sections[i].shift(offs);
            }
        } else {
            for (int i = index; i < this.numSections; i++) {
                this.sections[i].shift(offs);
            }
        }

        this.storage.setSize(size + offs);
    }

    private void moveData(long pos, long len, long offs) throws IOException {
        if (len == 0 || offs == 0) {
            return;
        }

        // Copies in chunks of at most 4096 bytes.
        byte[] buf = new byte[(int) Math.min(len, 4096)];
        int ln;
        if (offs > 0) {
            // Moving right copies from the end backwards, so overlapping source bytes are read
            // before they are overwritten. With pos 100, len 5000 and offs 10, bytes 1004..5100 go
            // to 1014 first, then 100..1004 go to 110.
            pos += len;
            while (len > 0) {
                ln = (int) Math.min(len, buf.length);
                pos -= ln;
                this.storage.read(pos, buf, 0, ln);
                this.storage.write(pos + offs, buf, 0, ln);
                len -= ln;
            }
        } else {
            while (len > 0) {
                ln = (int) Math.min(len, buf.length);
                this.storage.read(pos, buf, 0, ln);
                this.storage.write(pos + offs, buf, 0, ln);
                pos += ln;
                len -= ln;
            }
        }
    }

    private class WriteSection implements ICifSection, IRWStorage {

        private final int index;

        private final int type;

        /**
         * Absolute position of the first data byte; the header sits in the 16 bytes before it.
         */
        private long dataPos;

        private long dataLen;

        private WriteSection(int index, int type, long pos) {
            this.index = index;
            this.type = type;
            this.dataPos = pos + HDRLEN;
            this.dataLen = 0;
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
            throw new IllegalStateException("not implemented");
        }

        @Override
        public IRWStorage getWriteStorage() {
            return this;
        }

        @Override
        public void open() throws IOException {
        }

        @Override
        public void close() throws IOException {
            flush();
        }

        @Override
        public void flush() throws IOException {
            synchronized (CifSectionWriter.this.storage) {
                byte[] hdr = new byte[HDRLEN];
                SerializationUtils.serializeLong(this.dataLen, hdr, 0);
                SerializationUtils.serializeInt(this.index, hdr, 8);
                SerializationUtils.serializeInt(this.type, hdr, 12);
                // The header is written just in front of the data at its current position, so it
                // stays correct after earlier shifts.
                CifSectionWriter.this.storage.write(this.dataPos - HDRLEN, hdr, 0, HDRLEN);
                CifSectionWriter.this.storage.flush();
            }
        }

        @Override
        public long getSize() {
            synchronized (CifSectionWriter.this.storage) {
                return this.dataLen;
            }
        }

        @Override
        public void setSize(long size) throws IOException {
            if (size < 0) {
                throw new IllegalArgumentException();
            }

            synchronized (CifSectionWriter.this.storage) {
                if (size != this.dataLen) {
                    // Later sections move by the size difference before the new length is
                    // recorded. Shrinking moves them left over the cut-off tail.
                    CifSectionWriter.this.shiftSections(this.index, size - this.dataLen);
                    this.dataLen = size;
                }
            }
        }

        @Override
        public void write(long position, byte[] buffer, int off, int len) throws IOException {
            if (position < 0 || len < 0 || buffer == null || off + len > buffer.length) {
                throw new IllegalArgumentException();
            }
            synchronized (CifSectionWriter.this.storage) {
                long end = position + len;
                // Writing past the end first makes room by shifting later sections, then writes. A
                // zero-length write past the end only extends the section.
                if (end > this.dataLen) {
                    CifSectionWriter.this.shiftSections(this.index, end - this.dataLen);
                    this.dataLen = end;
                }
                if (len > 0) {
                    CifSectionWriter.this.storage.write(this.dataPos + position, buffer, off, len);
                }
            }
        }

        @Override
        public void read(long position, byte[] buffer, int off, int len) throws IOException {
            synchronized (CifSectionWriter.this.storage) {
                // Bytes past the section length read as zero. With length 10, position 8 and len
                // 5, two bytes are copied and three are zero-filled.
                int ln = (int) Math.max(0, Math.min(len, this.dataLen - position));
                if (ln > 0) {
                    CifSectionWriter.this.storage.read(this.dataPos + position, buffer, off, ln);
                }
                if (ln < len) {
                    Arrays.fill(buffer, off + ln, off + len, (byte) 0);
                }
            }
        }

        private void shift(long offs) throws IOException {
            // Moves the header and the data together.
            CifSectionWriter.this.moveData(this.dataPos - HDRLEN, this.dataLen + HDRLEN, offs);
            this.dataPos += offs;
        }
    }
}
