package com.garnolor.dqc.io.stream;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Numbered files in one folder; the file of number id is named prefix + id. When the files hold
 * more than sizeLimit bytes together, the lowest numbers are deleted until they fit again; the
 * newest file is always kept.
 */
public class NumFileProvider {
    private final File folder;
    private final String prefix;
    private final long sizeLimit;
    /**
     * Sizes of the existing files by number, lowest number first.
     */
    private final TreeMap<Long, Long> sizes = new TreeMap<Long, Long>();
    /**
     * Always equals the sum of the values in sizes.
     */
    private long totalSize;

    public NumFileProvider(File folder, String prefix, long sizeLimit) {
        this.folder = folder;
        this.prefix = prefix;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Finds the numbered files already in the folder.
     */
    public synchronized void open() throws IOException {
        // Cleared first, so opening again does not count files twice.
        sizes.clear();
        totalSize = 0;
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing, is not a directory, or cannot be
        // read.
        if (files == null) {
            throw new IOException("Cannot list folder " + folder);
        }
        for (File f : files) {
            String name = f.getName();
            // The name must be longer than the prefix, so the prefix alone is not parsed. Names
            // whose suffix is not a number are skipped below.
            if (f.isFile() && name.startsWith(prefix) && name.length() > prefix.length()) {
                try {
                    long id = Long.parseLong(name.substring(prefix.length()));
                    sizes.put(id, f.length());
                    totalSize += f.length();
                } catch (NumberFormatException e) {
                    // not one of the numbered files
                }
            }
        }
    }

    /**
     * Only forgets the counted sizes; the files on disk stay.
     */
    public synchronized void close() throws IOException {
        sizes.clear();
        totalSize = 0;
    }

    /**
     * @return stream of the file with the given number, or null if there is no such file
     */
    public InputStream getInputStream(long id, int bufSize) throws IOException {
        // Returns null for a missing file, including one already deleted by the size limit.
        File f = getFile(id);
        if (!f.isFile()) {
            return null;
        }
        return new BufferedInputStream(new FileInputStream(f), bufSize);
    }

    /**
     * Creates (or overwrites) the file with the given number; closing the stream counts the file
     * against the size limit.
     */
    public OutputStream getOutputStream(final long id, int bufSize) throws IOException {
        final File f = getFile(id);
        // A file counts against the limit only once its stream is closed; until then, its size is
        // unknown here.
        return new BufferedOutputStream(new FileOutputStream(f), bufSize) {
            private boolean closed = false;

            @Override
            public void close() throws IOException {
                // The buffered stream is closed first, so all bytes are on disk before the length
                // is read. The flag makes a second close count nothing.
                super.close();
                if (!closed) {
                    closed = true;
                    fileWritten(id, f.length());
                }
            }
        };
    }

    private synchronized void fileWritten(long id, long length) {
        // Writing the same number again replaces its old size instead of adding to it.
        Long old = sizes.put(id, length);
        totalSize += length - (old == null ? 0 : old);
        // The lowest numbers go first, and one entry is always left. For example, with a limit of
        // 100 and files 1 (60 bytes) and 2 (50 bytes), file 1 is deleted and the total becomes 50.
        while (totalSize > sizeLimit && sizes.size() > 1) {
            Map.Entry<Long, Long> oldest = sizes.pollFirstEntry();
            totalSize -= oldest.getValue();
            FsUtil.safeDelete(getFile(oldest.getKey()));
        }
    }

    private File getFile(long id) {
        return new File(folder, prefix + id);
    }
}
