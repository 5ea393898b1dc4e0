/*
 * Carries out file requests made through IFileProvider: creating folders, deleting, moving and
 * opening streams. The files come from path strings that the given IFileSystem resolves. Each
 * method first goes through the private getFile, which turns any PathException into an IOException
 * with no message.
 */
package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.io.RafSeekableInputStream;
import com.garnolor.dqc.communication.pfp.server.IFileProvider;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServerFileProvider implements IFileProvider {

    private final IFileSystem fs;

    public ServerFileProvider(IFileSystem fs) {
        this.fs = fs;
    }

    private File getFile(String path) throws IOException {
        try {
            return fs.getFile(path);
        }
        catch (PathException e) {
            throw new IOException();
        }
    }
    public void createFolder(String path) throws IOException {

        File file = getFile(path);

        if (file.exists()) {
            throw new IOException("File already exists.");
        }

        // File.mkdir creates only the last path element, so the parent folder must already exist,
        // or the call returns false and an IOException follows.
        boolean createDirResult = file.mkdir();

        if (!createDirResult) {
            throw new IOException("Can't create directory.");
        }

    }
    public void delete(String path) throws IOException {

        File file = getFile(path);

        if (!file.exists()) {
            throw new IOException("File doesn't exist.");
        }

        boolean deletionResult;

        // Directories are removed through FsUtil.deleteDir and plain files through File.delete; a
        // false result from either becomes an IOException.
        if (file.isDirectory()) {
            deletionResult = FsUtil.deleteDir(file);
        }
        else {
            deletionResult = file.delete();
        }

        if (!deletionResult) {
            throw new IOException("Can't delete the file.");
        }
    }
    public void move(String from, String to) throws IOException {
        File fromFile = getFile(from);

        if (fromFile==null||!fromFile.exists() ) {
            throw new IOException();
        }

        File toFile = getFile(to);

        if (toFile==null) {
            throw new IOException();
        }

        // File.renameTo reports failure only by returning false, which is turned into an
        // IOException here.
        if (!fromFile.renameTo(toFile)) throw new IOException();

    }

    /**
     * Returns null rather than throwing when the path cannot be resolved or the stream cannot be
     * opened, so callers must check for null; getOutputStream below behaves the same way.
     */
    public InputStream getInputStream(String path) {
        try {
            File file = getFile(path);
            return new RafSeekableInputStream(file);
        }
        catch (IOException e) {
        }
        return null;
    }

    public OutputStream getOutputStream(String path, boolean append) {
        try {
            File file = getFile(path);
            return new FileOutputStream(file, append);
        }
        catch (IOException e) {
        }
        return null;
    }
}
