/*
 * Reads a zipped update file by redirecting getFile to a temporary copy of the first file entry.
 * Every read in the text interceptor, including the header and each instance, therefore works on
 * the unpacked text. The copy is made on the first getFile call and kept until finish deletes it;
 * a getFile after finish unpacks again.
 */
package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.DataType;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a zipped UIR-ADR update file: the first file entry of the archive is unpacked to a
 * temporary file and read like a text update file; finish deletes the temporary file.
 */
public class ZippedUpdateFileInputInterceptor extends TextUpdateFileInputInterceptor {

    private final File zipFile;
    private File unpacked;

    public ZippedUpdateFileInputInterceptor(File zipFile, DataType[] dataTypes, String encoding, DatabaseConfig dbConfig) {
        super(zipFile, dataTypes, encoding, dbConfig);
        this.zipFile = zipFile;
    }

    @Override
    public boolean hasChangedSince(long time) {
        // Checks the archive itself, so deciding whether to process it does not unpack anything.
        return time < zipFile.lastModified();
    }

    @Override
    protected File getFile() {
        if (unpacked == null) {
            try {
                unpacked = unpack();
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot unpack update file " + zipFile + ": " + ex.getMessage());
            }
        }
        return unpacked;
    }

    private File unpack() throws IOException {
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; the first file entry in archive order is used and
                // any later ones are ignored.
                if (entry.isDirectory()) continue;
                File tmp = File.createTempFile("cif-update_", ".txt");
                InputStream is = zf.getInputStream(entry);
                FsUtil.copy(is, new FileOutputStream(tmp));
                return tmp;
            }
        } finally {
            zf.close();
        }
        // Reached when the archive is empty or holds only directories.
        throw new IOException("no file in the archive");
    }

    @Override
    public void finish() {
        if (unpacked != null) {
            unpacked.delete();
            unpacked = null;
        }
    }
}
