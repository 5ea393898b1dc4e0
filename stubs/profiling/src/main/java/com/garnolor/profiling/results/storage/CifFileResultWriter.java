// Stand-in for the maker's profiling library (com.garnolor.profiling): writer of a profile into a CIF file.
package com.garnolor.profiling.results.storage;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.ciffile.CifFileMetadata;
import com.garnolor.dqc.io.ciffile.CifFileWriter;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a profile as a CIF file (signature {@link #SIGNATURE}) in which every part is one section: the
 * section index is the part index and the section type is the part type. The file metadata is written by
 * {@link #flush()}, after all parts; {@link ProfilingResultFile} reads the file back.
 */
public class CifFileResultWriter implements IProfilingResultWriter {

    /** Signature of profile files */
    public static final String SIGNATURE = "PROFILE";

    private final CifFileWriter file;

    /**
     * Creates a new instance; the storage (opened) is truncated.
     *
     * @param storage the storage of the file
     * @throws IOException write failure
     */
    public CifFileResultWriter(IRWStorage storage) throws IOException {
        this.file = new CifFileWriter(storage, SIGNATURE);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public IProfilingResultWriter createSubWriter() throws IOException {
        return createSubWriter(getIndex());
    }

    @Override
    public IWriterPart createPart(int type) throws IOException {
        // the section header is written at once, so that the file stays readable whatever the caller writes
        ICifSection section = file.appendSection(type);
        section.getWriteStorage().flush();
        return new Part(section);
    }

    /**
     * Returns the metadata of the file.
     *
     * @return the metadata
     */
    public CifFileMetadata getMetadata() {
        return file.getMetadata();
    }

    /**
     * Writes the metadata; call it once, after all parts are written.
     *
     * @throws IOException write failure
     */
    public void flush() throws IOException {
        file.flush();
    }

    private IProfilingResultWriter createSubWriter(int parentIndex) throws IOException {
        IWriterPart part = createPart(PART_WRITER);
        OutputStream os = new StorageOutputStream(part.getStorage());
        Serialize.serializeInt(parentIndex, os);
        os.close();
        return new SubWriter(part.getIndex());
    }

    /**
     * Part over a section of the file.
     */
    private static class Part implements IWriterPart {
        private final ICifSection section;

        private Part(ICifSection section) {
            this.section = section;
        }

        @Override
        public int getIndex() {
            return section.getIndex();
        }

        @Override
        public IRWStorage getStorage() {
            return section.getWriteStorage();
        }
    }

    /**
     * Sub-writer: its parts go into the same file.
     */
    private class SubWriter implements IProfilingResultWriter {
        private final int index;

        private SubWriter(int index) {
            this.index = index;
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public IProfilingResultWriter createSubWriter() throws IOException {
            return CifFileResultWriter.this.createSubWriter(index);
        }

        @Override
        public IWriterPart createPart(int type) throws IOException {
            return CifFileResultWriter.this.createPart(type);
        }
    }
}
