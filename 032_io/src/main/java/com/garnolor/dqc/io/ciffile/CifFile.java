package com.garnolor.dqc.io.ciffile;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.io.storage.RafBuffer;
import com.garnolor.dqc.io.storage.RangeBuffer;
import com.garnolor.dqc.io.stream.BufferInputStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * File containing sections.
 *
 */
public class CifFile implements ICifSectionReader {

    /**
     * Four-byte file magic; every cif file starts with it, followed by a signature padded with
     * spaces up to HDRLEN.
     */
    static final byte[] MAGIC = {
            'C', 'I', 'F', '4'
    };

    /**
     * Length of the file header: 4 magic bytes plus 12 signature bytes. Section data starts right
     * after it.
     */
    static final int HDRLEN = 16;

    static final int TYPE_METADATA = 1;

    static final int TYPE_APPMETADATA = 2;

    /**
     * Offset added to caller-supplied section types so user sections never collide with the
     * reserved metadata types 1 and 2. User type 0 is stored as 256.
     */
    static final int TYPE_USROFF = 0x100;

    private final CifSectionProvider provider;

    private final CifFileMetadata metadata = new CifFileMetadata();

    /**
     * C-tor
     *
     * @param storage underlying data storage
     * @throws IOException io error
     */
    public CifFile(IBuffer storage) throws IOException {
        // Checked before the section scan, so a non-cif buffer fails with IllegalStateException
        // instead of being parsed as sections.
        checkSignature(storage);
        // Sections are addressed relative to the end of the file header, so positions inside the
        // provider start at 0.
        this.provider = new CifSectionProvider(new RangeBuffer(storage, HDRLEN));
        loadMetadata();
    }

    @Override
    public ICifSection getSection(int index) {
        return this.provider.getSection(index);
    }

    @Override
    public ICifSection[] getAllSections() {
        return this.provider.getAllSections();
    }

    @Override
    public ICifSection[] getSectionsOfType(int type) {
        // Callers pass user types; the stored type carries TYPE_USROFF, which is why metadata
        // sections can't be reached here.
        return this.provider.getSectionsOfType(type + TYPE_USROFF);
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
     * Returns signature of cif file or null if file has invalid cif header.
     *
     * @param file file provider
     * @param signaturePrefix Start of signature. If signature starts with given prefix then prefix is removed. If given string is null then the signature is not changed.
     * @return Signature or null.
     * @throws IOException io error
     */
    public static String getSignature(IBufferProvider file, String signaturePrefix) throws IOException {
        IBufferBase storage = file.getBuffer();
        storage.open();
        try {
            return getSignature((IBuffer) storage, signaturePrefix);
        } finally {
            storage.close();
        }
    }

    /**
     * Returns signature of cif file or null if file has invalid cif header.
     *
     * @param storage Original storage.
     * @param signaturePrefix Start of signature. If signature starts with given prefix then prefix is removed. If given string is null then the signature is not changed.
     * @return Signature or null.
     * @throws IOException io error
     */
    public static String getSignature(IBuffer storage, String signaturePrefix) throws IOException {
        // Reads the whole header. If the buffer is shorter, the behaviour depends on IBuffer.get.
        byte[] buf = new byte[HDRLEN];
        storage.get(0, buf, 0, buf.length);
        for (int i = 0; i < MAGIC.length; i++) {
            if (MAGIC[i] != buf[i]) {
                return null;
            }
        }

        // The signature is the header bytes after the magic, decoded as ASCII and trimmed. This
        // removes the space padding written by CifFileWriter.
        String sig = StringUtil.fromAsciiBytes(buf, MAGIC.length, buf.length - MAGIC.length).trim();
        if (signaturePrefix == null) {
            return sig;
        }
        if (sig.startsWith(signaturePrefix)) {
            return sig.substring(signaturePrefix.length());
        }
        // A signature that lacks the requested prefix counts as no match, the same as an invalid
        // header.
        return null;
    }

    /**
     * Retrieves metadata of .dqc file.
     *
     * @param file file
     * @return metadata
     * @throws IOException io error
     */
    public static CifFileMetadata getMetadata(File file) throws IOException {
        IBufferBase storage = new RafBuffer(file);
        storage.open();
        try {
            return getMetadata((IBuffer) storage);
        } finally {
            storage.close();
        }
    }

    /**
     * Retrieves metadata of .dqc file.
     *
     * @param storage original file.
     * @return metadata
     * @throws IOException io error
     */
    public static CifFileMetadata getMetadata(IBuffer storage) throws IOException {
        // Parses the whole section table just to get the metadata.
        CifFile cf = new CifFile(storage);
        return cf.getMetadata();
    }

    private static void checkSignature(IBuffer storage) throws IOException {
        byte[] buf = new byte[MAGIC.length];
        storage.get(0, buf, 0, buf.length);
        if (!Arrays.equals(MAGIC, buf)) {
            throw new IllegalStateException("not a cif-file");
        }
    }

    private void loadMetadata() throws IOException {
        loadMetadata(this.metadata.getMetadata(), TYPE_METADATA);
        loadMetadata(this.metadata.getAppMetadata(), TYPE_APPMETADATA);
    }

    /**
     * Only the first section of the type is loaded. If the file has none, the metadata stays
     * empty.
     */
    private void loadMetadata(Metadata md, int type) throws IOException {
        ICifSection[] secs = this.provider.getSectionsOfType(type);
        if (secs.length > 0) {
            md.loadFrom(new BufferInputStream(secs[0].getReadStorage()));
        }
    }
}
