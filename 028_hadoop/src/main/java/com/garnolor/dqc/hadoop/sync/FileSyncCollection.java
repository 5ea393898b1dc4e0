/*
 * Gathers files into three insertion-ordered sets: files to share, files to keep local, and
 * expected updates. A file added twice is kept once, by File equality. The getters return the live
 * sets, so callers also see files added after the call.
 */
package com.garnolor.dqc.hadoop.sync;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class FileSyncCollection implements IFileSyncCollection {

    private final Set<File> sharedFiles = new LinkedHashSet<>();
    private final Set<File> localFiles = new LinkedHashSet<>();
    private final Set<File> updateFiles = new LinkedHashSet<>();

    @Override
    public void addShare(File file) {
        sharedFiles.add(file);
    }

    @Override
    public void addLocal(File file) {
        localFiles.add(file);
    }

    @Override
    public void addUpdate(File file) {
        updateFiles.add(file);
    }

    public Collection<File> getSharedFiles() {
        return sharedFiles;
    }

    public Collection<File> getLocalFiles() {
        return localFiles;
    }

    public Collection<File> getUpdateFiles() {
        return updateFiles;
    }

}
