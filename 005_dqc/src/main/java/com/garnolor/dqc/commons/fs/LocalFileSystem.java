/*
 * Performs every file-system operation directly on local disk files. Each public method first
 * turns its string path into a File through getFile, which uses the fixed root when one was given.
 * Status objects are built by createFileStatus from the file's own attributes. Writing and moving
 * create missing parent directories first, and deletion walks directories depth-first.
 */
package com.garnolor.dqc.commons.fs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collection;

/**
 * {@link ISimpleFileSystem} implementation for local files.
 */
public class LocalFileSystem implements ISimpleFileSystem {
    /**
     * Buffer size for the streams returned by read and write: 256 * 1024 = 262144 bytes.
     */
    private static final int BUFSIZE = 256 * 1024;

    /**
     * Directory that paths resolve against; null means each path is handed to File unchanged.
     */
    private final File root;

    /**
     * Initializes current file system to use absolute paths.
     */
    public LocalFileSystem() {
        this(null);
    }

    /**
     * Initializes local filesystem with given root.
     *
     * @param root filesystem root, can be null
     */
    public LocalFileSystem(File root) {
        this.root = root;
    }

    @Override
    public SimpleFileStatus getFileStatus(final String path) throws IOException {
        return createFileStatus(getFile(path));
    }

    @Override
    public SimpleFileStatus[] getFileStatusList(final String path) throws IOException {
        final File f = getFile(path);
        final Collection<SimpleFileStatus> out = new ArrayList<>();
        // A path that is missing or not a directory yields an empty array rather than an error.
        if (f.isDirectory()) {
            for (final File subf : f.listFiles()) {
                out.add(createFileStatus(subf));
            }
        }
        return out.toArray(new SimpleFileStatus[out.size()]);
    }

    @Override
    public void setTimes(final String path, final long modify, final long access) throws IOException {
        final File f = getFile(path);
        // Only regular files get timestamps, so directories and missing paths are silently
        // ignored. A negative value leaves that time unchanged, so setTimes(p, 5000, -1) sets only
        // the modification time.
        if (f.isFile()) {
            if (modify >= 0) {
                f.setLastModified(modify);
            }
            if (access >= 0) {
                Files.setAttribute(f.toPath(), "lastAccessTime", FileTime.fromMillis(access));
            }
        }
    }

    @Override
    public boolean mkdirs(final String path) throws IOException {
        final File f = getFile(path);
        return f.mkdirs();
    }

    @Override
    public InputStream read(final String path) throws IOException {
        final File f = getFile(path);
        // Returns null instead of throwing for a missing path or a directory;
        // StatFileSystem.loadStatFile treats that null as "no stat file".
        return f.isFile() ? new BufferedInputStream(new FileInputStream(f), BUFSIZE) : null;
    }

    @Override
    public OutputStream write(final String path) throws IOException {
        final File f = getFile(path);
        // Parents are created first so that writing to a new nested path does not fail.
        ensureParent(f);
        return new BufferedOutputStream(new FileOutputStream(f), BUFSIZE);
    }

    @Override
    public boolean delete(final String path) throws IOException {
        return delete(getFile(path));
    }

    @Override
    public boolean move(final String source, final String target) throws IOException {
        final File sf = getFile(source);
        final File df = getFile(target);
        ensureParent(df);
        return sf.renameTo(df);
    }

    @Override
    public String toString() {
        return "LocalFileSystem" + (root == null ? "" : "(" + root.getAbsolutePath() + ")");
    }

    /**
     * Retrieves {@link File} corresponding to given path.
     *
     * @param path file path
     * @return file
     */
    protected File getFile(String path) {
        if (root == null) {
            return new File(path);
        }
        // With a root, the path is passed through toRelativePath before being joined, and an empty
        // result addresses the root itself.
        path = toRelativePath(path);
        if (path.isEmpty()) {
            return root;
        }
        return new File(root, path);
    }

    private static void ensureParent(final File file) {
        final File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    private static boolean delete(final File file) throws IOException {
        // An already missing file counts as deleted, so repeating a delete still returns true.
        if (!file.exists()) {
            return true;
        }
        // A symbolic link to a directory is not descended into, so only the link is removed and
        // its target keeps its contents. The first child that cannot be deleted stops the walk and
        // makes the whole call return false.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            for (final File sub : file.listFiles()) {
                if (!delete(sub)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    private static SimpleFileStatus createFileStatus(final File file) throws IOException {
        final SimpleFileStatus out = new SimpleFileStatus();
        out.setName(file.getName());
        out.setExists(file.exists());
        // For a missing file only the name and exists=false are set.
        if (file.exists()) {
            out.setDirectory(file.isDirectory());
            out.setModified(file.lastModified());
            final FileTime at = (FileTime) Files.getAttribute(file.toPath(), "lastAccessTime");
            out.setAccessed(at.toMillis());
            out.setSize(file.length());
        }
        return out;
    }
}
