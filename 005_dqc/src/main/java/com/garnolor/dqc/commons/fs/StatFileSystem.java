/*
 * Adds timestamp, size and MD5 bookkeeping on top of a delegate by keeping a properties file next
 * to each regular file; getStatPath names it, so a/b.txt gets a/.b.txt.stat. A write streams its
 * data into the stat path first. On close it moves the data to the real name, sets its times, and
 * then writes the stat file with the byte count and digest gathered while streaming. Status
 * queries replace the delegate's times with stored ones, listings hide stat files, and delete and
 * move carry each stat file along with its data file.
 */
package com.garnolor.dqc.commons.fs;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

/**
 * This file system provides own storage of timestamps in "stat" file, stored along with each file.
 * <p>
 * More generally this file system maintain information about file-system as file (this is know as "stat-file")
 * in .{name}.stat file in same directory. All files that start with . and end with .stat are
 * hidden and used when accessing file with the same name without prefix and suffix: .{name}.stat -> {name}
 */
public class StatFileSystem implements ISimpleFileSystem {

    private static final String MODIFIED = "modified";
    private static final String ACCESSED = "accessed";
    private static final String SIZE = "size";
    private static final String MD = "md5";

    private static final String STAT_PREFIX = ".";
    private static final String STAT_SUFIX = ".stat";

    private final ISimpleFileSystem delegate;

    /**
     * Create new instance of {@link StatFileSystem} using provided {@link ISimpleFileSystem}
     * for managing actual content.
     * <p>
     * Timestamp-handling file system forwards all requests to delegate, then replace file
     * status information (modification and access timestamps) using information stored
     * in statistics files.
     *
     * @param delegate delegate file system
     */
    public StatFileSystem(final ISimpleFileSystem delegate) {
        this.delegate = delegate;
    }

    @Override
    public SimpleFileStatus getFileStatus(final String path) throws IOException {
        return updateFromStatFile(delegate.getFileStatus(path), path);
    }

    @Override
    public SimpleFileStatus[] getFileStatusList(final String path) throws IOException {
        final Collection<SimpleFileStatus> out = new ArrayList<>();
        for (final SimpleFileStatus stat : delegate.getFileStatusList(path)) {
            // Regular files matching the stat pattern are skipped, even one that is not a real
            // stat file; directories pass through with no stat lookup.
            if (stat.isFile()) {
                final String name = stat.getName();
                if (name.startsWith(STAT_PREFIX) && name.endsWith(STAT_SUFIX)) {
                    continue;
                }
                out.add(updateFromStatFile(stat, path + "/" + name));
            } else {
                out.add(stat);
            }
        }
        return out.toArray(new SimpleFileStatus[out.size()]);
    }

    /**
     * Sets modification and access timestamps for given file or directory.
     */
    @Override
    public void setTimes(final String path, final long modify, final long access) throws IOException {
        // The delegate is updated first and then the stat file, so both hold the same times;
        // negative values mean unchanged in both.
        delegate.setTimes(path, modify, access);
        updateStatFile(path, modify, access);
    }

    @Override
    public boolean mkdirs(final String path) throws IOException {
        return delegate.mkdirs(path);
    }

    @Override
    public InputStream read(final String path) throws IOException {
        return delegate.read(path);
    }

    @Override
    public OutputStream write(final String path) throws IOException {
        // The old data file is deleted and the new bytes go to the stat path, which serves as a
        // temporary location until close.
        final String statPath = getStatPath(path);
        delegate.delete(path);
        return new FilterOutputStream(delegate.write(statPath)) {
            private final MessageDigest md = getMd();
            private long size = 0;

            @Override
            public void write(final int b) throws IOException {
                super.write(b);
                md.update((byte) b);
                size++;
            }

            @Override
            public void write(final byte[] b, final int off, final int len) throws IOException {
                // Passes the whole range at once. FilterOutputStream's default would loop through
                // the overridden write(int), so each byte would be hashed and counted twice.
                out.write(b, off, len);
                md.update(b, off, len);
                size += len;
            }

            @Override
            public void close() throws IOException {
                // Order matters: the stream is closed before the move, and the move frees the stat
                // path so that writeStatFile can reuse it.
                super.close();
                final long now = System.currentTimeMillis();
                delegate.move(statPath, path);
                delegate.setTimes(path, now, now);
                writeStatFile(path, statPath, now, now, size, StringUtil.toHex(md.digest()));
            }
        };
    }

    /**
     * Looks up "MD5" (MD upper-cased) and returns null if the platform lacks it.
     */
    protected static MessageDigest getMd() {
        try {
            return MessageDigest.getInstance(MD.toUpperCase());
        } catch (final NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public boolean delete(final String path) throws IOException {
        // The stat file is removed only after the data delete succeeds and only if it exists; its
        // own result is ignored.
        final boolean out = delegate.delete(path);
        if (out) {
            final String statPath = getStatPath(path);
            final SimpleFileStatus st = delegate.getFileStatus(statPath);
            if (st.isFile()) {
                delegate.delete(statPath);
            }
        }
        return out;
    }

    @Override
    public boolean move(final String source, final String target) throws IOException {
        final boolean out = delegate.move(source, target);
        // A failed move leaves the stat file in place; a successful one moves it to the target's
        // stat path so the timestamps follow the data.
        if (out) {
            final String statPath = getStatPath(source);
            final SimpleFileStatus st = delegate.getFileStatus(statPath);
            if (st.isFile()) {
                delegate.move(statPath, getStatPath(target));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    private SimpleFileStatus updateFromStatFile(final SimpleFileStatus stat, final String path) throws IOException {
        if (!stat.isFile()) {
            return stat;
        }
        final Properties p = loadStatFile(getStatPath(path));
        // A missing or unreadable stat file keeps the delegate's times, and a missing or malformed
        // key keeps the existing value.
        if (p != null) {
            stat.setAccessed(parseLong(p.getProperty(ACCESSED), stat.getAccessed()));
            stat.setModified(parseLong(p.getProperty(MODIFIED), stat.getModified()));
        }
        return stat;
    }

    private void writeStatFile(final String path, final String statPath, final long modified, final long accessed, final long size, final String md)
            throws IOException {
        final Properties p = new Properties();
        p.setProperty(MODIFIED, Long.toString(modified));
        p.setProperty(ACCESSED, Long.toString(accessed));
        p.setProperty(SIZE, Long.toString(size));
        p.setProperty(MD, md);
        final OutputStream os = delegate.write(statPath);
        // The properties comment holds the data path and then one readable line per timestamp.
        final StringBuilder sb = new StringBuilder(path);
        appendTimeCommnent(sb, MODIFIED, modified);
        appendTimeCommnent(sb, ACCESSED, accessed);
        p.store(os, sb.toString());
        os.close();
    }

    private void updateStatFile(final String path, final long modified, final long accessed) throws IOException {
        if (modified < 0 && accessed < 0) {
            return;
        }
        final String statPath = getStatPath(path);
        Properties p = loadStatFile(statPath);
        // With no readable stat file, a new one is filled from the delegate's status and holds no
        // digest. For example, accessed -1 with a delegate access time of 7000 stores
        // accessed=7000.
        if (p == null) {
            p = new Properties();
            final SimpleFileStatus st = delegate.getFileStatus(path);
            p.setProperty(MODIFIED, Long.toString(modified < 0 ? st.getModified() : modified));
            p.setProperty(ACCESSED, Long.toString(accessed < 0 ? st.getAccessed() : accessed));
            p.setProperty(SIZE, Long.toString(st.getSize()));
        } else {
            // An existing stat file keeps its size and md5; only the non-negative times are
            // replaced.
            if (modified >= 0) {
                p.setProperty(MODIFIED, Long.toString(modified));
            }
            if (accessed >= 0) {
                p.setProperty(ACCESSED, Long.toString(accessed));
            }
        }
        final StringBuilder sb = new StringBuilder(path);
        appendTimeCommnent(sb, MODIFIED, parseLong(p.getProperty(MODIFIED), -1));
        appendTimeCommnent(sb, ACCESSED, parseLong(p.getProperty(ACCESSED), -1));
        final OutputStream os = delegate.write(statPath);
        p.store(os, sb.toString());
        os.close();
    }

    /**
     * Returns def for null or for anything Long.parseLong rejects, such as "12a".
     */
    private static long parseLong(final String str, final long def) {
        if (str == null) {
            return def;
        }
        try {
            return Long.parseLong(str);
        } catch (final Exception e) {
            return def;
        }
    }

    private static void appendTimeCommnent(final StringBuilder sb, final String key, final long time) {
        // Negative times print as "?".
        sb.append('\n').append(key).append(": ").append(time < 0 ? "?" : DateUtil.formatUsDateWithSeparator(new Date(time)));
    }

    private Properties loadStatFile(final String path) throws IOException {
        InputStream is = null;
        try {
            is = delegate.read(path);
            // A null stream means there is no stat file; any IOException also yields null, so
            // callers fall back to the delegate's times.
            if (is == null) {
                return null;
            }
            final Properties p = new Properties();
            p.load(is);
            return p;
        } catch (final IOException e) {
            return null;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private static String getStatPath(String path) {
        // Backslashes count as separators only when finding the last one; the result keeps the
        // original characters. Example: "a/b.txt" gives "a/.b.txt.stat", and "b.txt" gives
        // ".b.txt.stat".
        final int p = path.replace('\\', '/').lastIndexOf('/');
        if (p < 0) {
            return STAT_PREFIX + path + STAT_SUFIX;
        }
        return path.substring(0, p + 1) + STAT_PREFIX + path.substring(p + 1) + STAT_SUFIX;
    }
}
