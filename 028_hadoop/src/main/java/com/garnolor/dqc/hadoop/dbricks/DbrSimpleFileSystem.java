package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.databricks.api.Dbfs;
import com.garnolor.dqc.databricks.core.ClientApiDbfs;
import com.garnolor.dqc.databricks.core.DbrRestClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of ISimpleFileSystem over DBFS, reached through the Databricks REST API. Paths
 * are DBFS paths; relative paths are taken from the DBFS root.
 */
public class DbrSimpleFileSystem implements ISimpleFileSystem {

    private final ClientApiDbfs dbfs;

    public DbrSimpleFileSystem(DbrRestClient client) {
        this.dbfs = new ClientApiDbfs(client);
    }

    @Override
    public SimpleFileStatus getFileStatus(String path) throws IOException {
        path = getPath(path);
        // A missing path gives a status that has only its name set, not an exception.
        return createFileStatus(dbfs.getStatus(path), path);
    }

    /**
     * A missing path or a plain file yields an empty array.
     */
    @Override
    public SimpleFileStatus[] getFileStatusList(String path) throws IOException {
        path = getPath(path);
        Dbfs.FileInfo stat = dbfs.getStatus(path);
        // Listing is only asked for directories, so a file path never returns its own entry.
        if (stat == null || !stat.is_dir) {
            return new SimpleFileStatus[0];
        }
        Dbfs.FileInfo[] list = dbfs.list(path);
        // A null listing counts as an empty directory.
        SimpleFileStatus[] out = new SimpleFileStatus[list == null ? 0 : list.length];
        for (int i = 0; i < out.length; i++) {
            // Names come from the listed entry's own path, not the directory asked for.
            out[i] = createFileStatus(list[i], list[i].path);
        }
        return out;
    }

    /**
     * DBFS has no call to set file times; a file keeps the time it was written, which is never
     * older than the file it was copied from, so copies compared by time stay up to date.
     */
    @Override
    public void setTimes(String path, long modified, long accessed) throws IOException {
        // not supported by DBFS
    }

    @Override
    public boolean mkdirs(String path) throws IOException {
        dbfs.mkdirs(getPath(path));
        // True is returned whether or not the directory already existed.
        return true;
    }

    /**
     * Missing paths and directories both give null.
     */
    @Override
    public InputStream read(String path) throws IOException {
        path = getPath(path);
        Dbfs.FileInfo stat = dbfs.getStatus(path);
        // The status call tells missing paths and directories apart, since both must give null
        // instead of a stream.
        return stat == null || stat.is_dir ? null : dbfs.read(path);
    }

    /**
     * Existing files are overwritten.
     */
    @Override
    public OutputStream write(String path) throws IOException {
        return dbfs.write(getPath(path), true);
    }

    /**
     * Directories are deleted with their content; a missing path gives false.
     */
    @Override
    public boolean delete(String path) throws IOException {
        path = getPath(path);
        // Checking first is what turns a missing path into false.
        if (dbfs.getStatus(path) == null) {
            return false;
        }
        dbfs.delete(path, true);
        return true;
    }

    @Override
    public boolean move(String src, String dst) throws IOException {
        dbfs.move(getPath(src), getPath(dst));
        // True is always returned; a failed move can only surface as an exception.
        return true;
    }

    @Override
    public String toString() {
        return "DbrSimpleFileSystem";
    }

    private String getPath(String path) {
        // Every path given to DBFS starts with '/', whatever form the caller used.
        return "/" + toRelativePath(path);
    }

    private static SimpleFileStatus createFileStatus(Dbfs.FileInfo fi, String path) {
        SimpleFileStatus out = new SimpleFileStatus();
        // The name is the part after the last '/', e.g. "/a/b.txt" gives "b.txt"; a path with no
        // '/' is the whole name.
        out.setName(path.substring(path.lastIndexOf('/') + 1));
        // For a missing file only the name and the exists flag are set.
        if (fi != null) {
            out.setExists(true);
            out.setDirectory(fi.is_dir);
            out.setSize(fi.file_size);
            out.setModified(fi.modification_time);
            // Only the modification time is read from DBFS, so it stands for the access time too.
            out.setAccessed(fi.modification_time);
        }
        return out;
    }
}
