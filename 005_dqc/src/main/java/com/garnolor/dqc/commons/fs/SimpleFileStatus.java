package com.garnolor.dqc.commons.fs;

import java.io.Serializable;

/**
 * Status of a file in an {@link ISimpleFileSystem}: name, existence, kind, size and times
 * (milliseconds since the epoch, -1 when unknown). A plain bean, so that it can be sent as JSON.
 */
public class SimpleFileStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean exists;
    private boolean directory;
    private long size;
    /**
     * Both times stay -1 until set, which means unknown; the size defaults to 0.
     */
    private long modified = -1;
    private long accessed = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * @return true for an existing entry that is not a directory
     */
    public boolean isFile() {
        // The directory flag is returned as it stands by isDirectory, but a missing entry is never
        // a file.
        return exists && !directory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getAccessed() {
        return accessed;
    }

    public void setAccessed(long accessed) {
        this.accessed = accessed;
    }

    @Override
    public String toString() {
        // For example "a.txt [file, 12 B]"; the size is shown only for existing files.
        return name + (exists ? (directory ? " [dir]" : " [file, " + size + " B]") : " [missing]");
    }
}
