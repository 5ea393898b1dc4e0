/*
 * Creates a section file. The constructor truncates the storage, writes a fixed-length header of
 * magic bytes and signature, and hands the rest to a CifSectionWriter through a storage view
 * shifted past that header. User sections get the user type offset added, while flush appends the
 * metadata sections under the reserved types. The static copy rebuilds another file section by
 * section, keeping each section's index and raw type. CifFile reads the result back, checking the
 * same header and applying the same offsets.
 */
package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RangeBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * Writable cif file.
 *
 */
public class CifFileWriter implements ICifSectionWriter {

    private final PluginConfiguration pluginConfiguration = PluginConfiguration.getInstance();

    private final CifSectionWriter writer;

    /**
     * Built with the plugin message resources, so each metadata item set by key gets a display
     * name looked up from them.
     */
    private final CifFileMetadata metadata = new CifFileMetadata(this.pluginConfiguration.getMessageResources());

    /**
     * C-tor
     *
     * @param storage Underlying storage.
     * @param signature signature
     * @throws IOException error
     */
    public CifFileWriter(IRWStorage storage, String signature) throws IOException {
        // Any previous content is discarded, so the header is always written at position 0 of an
        // empty storage.
        storage.setSize(0);
        byte[] hdr = new byte[CifFile.HDRLEN];
        // Unused signature bytes stay spaces, which CifFile.getSignature trims off when reading.
        Arrays.fill(hdr, (byte) ' ');
        System.arraycopy(CifFile.MAGIC, 0, hdr, 0, CifFile.MAGIC.length);
        if (signature != null) {
            byte[] sig = StringUtil.getUtf8Bytes(signature);
            // Only the bytes after the magic are available, and a longer signature is cut.
            // Example: with a 16-byte header and 4 magic bytes, a 20-byte signature keeps its
            // first 12 bytes.
            System.arraycopy(sig, 0, hdr, CifFile.MAGIC.length, Math.min(sig.length, hdr.length - CifFile.MAGIC.length));
        }

        storage.write(0, hdr, 0, hdr.length);
        // Section positions are relative to the end of the header, so the first appended section
        // starts at shifted position 0.
        this.writer = new CifSectionWriter(new ShiftedRWStorage(storage, CifFile.HDRLEN));
    }

    /**
     * Flushes all data and metadata.
     *
     * @throws IOException exception
     */
    public void flush() throws IOException {
        // Each call appends new metadata sections after the sections present so far.
        saveMetadata();
    }

    @Override
    public ICifSection appendSection(int type) throws IOException {
        // Adding the offset keeps user types apart from the reserved metadata types 1 and 2.
        // CifFile.getSectionsOfType adds the same offset.
        return this.writer.appendSection(type + CifFile.TYPE_USROFF);
    }

    /**
     * Returns metadata associated with file.
     *
     * @return metadata
     */
    public CifFileMetadata getMetadata() {
        return this.metadata;
    }

    /**
     * Copies cif-file from one storage to another.
     *
     * @param input input storage
     * @param output output  storage
     * @throws IOException io error
     */
    public static void copy(IBuffer input, IRWStorage output) throws IOException {
        // A null prefix returns the whole signature unchanged, so the copy gets the same header
        // text.
        String sig = CifFile.getSignature(input, null);
        if (sig == null) {
            throw new IllegalStateException("not a cif-file");
        }

        // Reads the source sections directly, including its metadata sections, which are copied
        // like any other section.
        CifSectionProvider provider = new CifSectionProvider(new RangeBuffer(input, CifFile.HDRLEN));
        // The output is truncated here, so input and output must be different storages.
        CifFileWriter writer = new CifFileWriter(output, sig);
        ICifSection[] parts = provider.getAllSections();
        for (int i = 0; i < parts.length; i++) {
            // The raw type already includes the offset, so it is appended through the section
            // writer, which stores it unchanged.
            ICifSection osec = writer.writer.appendSection(parts[i].getType());
            // Writer indices grow by one per append, so extra appends fill gaps until the source
            // index is reached. For source indices 1 and 3, the second part appends index 2 and
            // then 3.
            while (osec.getIndex() < parts[i].getIndex()) {
                osec = writer.writer.appendSection(parts[i].getType());
            }
            FsUtil.copy(new BufferInputStream(parts[i].getReadStorage()), new StorageOutputStream(osec.getWriteStorage()));
        }
    }

    private void saveMetadata() throws IOException {
        VersionInfo vi = this.pluginConfiguration.getPurityVersion();
        // These three entries are set on every flush, so the main metadata section is never empty.
        this.metadata.getMetadata().setMetadata("ADQCVERSION", MetadataType.SSTRING, vi.toString());
        this.metadata.getMetadata().setMetadata("USER", MetadataType.SSTRING, System.getProperty("user.name"));
        this.metadata.getMetadata().setMetadata("CREATED", MetadataType.DATETIME, new Date());
        saveMetadata(this.metadata.getMetadata(), CifFile.TYPE_METADATA);
        saveMetadata(this.metadata.getAppMetadata(), CifFile.TYPE_APPMETADATA);
    }

    private void saveMetadata(Metadata md, int type) throws IOException {
        // An empty container writes no section, and CifFile then leaves the matching container
        // empty when reading.
        if (md.size() > 0) {
            ICifSection mds = this.writer.appendSection(type);
            OutputStream os = new StorageOutputStream(mds.getWriteStorage());
            md.saveTo(os);
            // The section's header, with its final length, is written only by WriteSection.flush,
            // which close reaches.
            os.close();
        }
    }

    /**
     * View of another storage with every position moved forward by a fixed offset, so callers see
     * the bytes after the header as starting at 0.
     */
    private static class ShiftedRWStorage implements IRWStorage {

        private final IRWStorage delegate;

        private final long offset;

        private ShiftedRWStorage(IRWStorage delegate, long offset) {
            this.delegate = delegate;
            this.offset = offset;
        }

        @Override
        public void close() throws IOException {
            this.delegate.close();
        }

        @Override
        public void flush() {
        }

        @Override
        public long getSize() {
            // Reports the delegate size minus the offset. With offset 16, a 32-byte delegate
            // reports 16.
            return this.delegate.getSize() - this.offset;
        }

        @Override
        public void open() throws IOException {
            this.delegate.open();
        }

        @Override
        public void read(long position, byte[] buffer, int off, int len) throws IOException {
            this.delegate.read(position + this.offset, buffer, off, len);
        }

        @Override
        public void setSize(long size) throws IOException {
            this.delegate.setSize(size + this.offset);
        }

        @Override
        public void write(long position, byte[] buffer, int off, int len) throws IOException {
            this.delegate.write(position + this.offset, buffer, off, len);
        }
    }
}
