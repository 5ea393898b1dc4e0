/*
 * Gives a server file system a private copy of its versioned directories under rootDir, and
 * resolves paths so that files inside those directories come from the copy while other files come
 * from the server file system. The constructor copies each original versioned directory into its
 * counterpart. registerRef and unregisterRef count users under the server file system's lock, and
 * removing the last user deletes rootDir and marks the copy disposed, after which getFile's
 * assertion rejects calls.
 */
package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class VersionedFileSystemImpl extends VersionedFileSystemBase {

    private final Set references = new HashSet();
    private final File rootDir;
    private final VirtualServerFileSystem serverFileSystem;
    private boolean disposed = false;

    VersionedFileSystemImpl(VirtualServerFileSystem serverFileSystem, File rootDir, File[] versionedDirs, boolean checkContent) throws IOException {
        super(rootDir, versionedDirs, checkContent);
        this.rootDir = rootDir;
        checkDir(this.rootDir);
        this.serverFileSystem = serverFileSystem;
        // Copying runs last, after rootDir has been checked and the server file system stored.
        copyVersionedDirs();
    }

    private void check() {
        AssertUtil.assertFalse(disposed, "Versioned file system is already disposed");
    }

    private void copyVersionedDirs() throws IOException {
        checkDir(rootDir);
        int i = 0;
        try {
            // copy all folders with version files there
            for (; i < origVDthisVDPairs.length; i++) {
                File srcVD = origVDthisVDPairs[i].getOrigVersionedDir();
                File tgtVD = origVDthisVDPairs[i].getThisVersionedDir();
                checkDir(srcVD);
                checkDir(tgtVD);
                FsUtil.copyDir(srcVD, origVDthisVDPairs[i].getThisVersionedDir(), true);
            }
        }
        catch (IOException e) {
            // clean up rootDir
            FsUtil.deleteDir(rootDir, false);
            // Rethrowing makes the constructor fail, so no instance points at the removed rootDir.
            throw e;
        }
    }

    void registerRef(IServerFileSystem serverFileSystem) {
        // The owner's lock is held by createFileSystem while it checks this copy and hands out a
        // reference, so the last unregisterRef cannot delete the copy in between.
        synchronized (this.serverFileSystem) {
            references.add(serverFileSystem);
        }
    }

    /**
     * With two users registered, the first call leaves one and the second leaves none and deletes
     * the copy.
     */
    void unregisterRef(IServerFileSystem serverFileSystem) {
        synchronized (this.serverFileSystem) {
            references.remove(serverFileSystem);
            if (references.size() == 0) {
                dispose();
            }
        }
    }

    private void dispose() {
        FsUtil.deleteDir(rootDir);
        // The flag is set only after deleteDir returns.
        disposed = true;
    }

    boolean isDisposed() {
        return disposed;
    }

    File getFile(String path) throws IOException {
        check();

        // A null here means the server file system has no such file, and it is passed on
        // unchanged.
        File origFile = serverFileSystem.getFile(path);
        if (origFile == null) {
            return null;
        }
        File pathInVersionedFolder = getPathIfInVersionedFolder(origFile);
        if (pathInVersionedFolder != null) {
            return pathInVersionedFolder;
        }
        else {
            return origFile;
        }
    }

    /**
     * Walks up from the absolute file through each parent, so the nearest enclosing original
     * versioned directory wins. The relative part is then taken from the canonical path and joined
     * onto that directory's copy.
     */
    private File getPathIfInVersionedFolder(File origFile) throws IOException {
        for (File origDir = origFile.getAbsoluteFile(); origDir != null; origDir = origDir.getParentFile()) {
            for (int i = 0; i < origVDthisVDPairs.length; i++) {
                if (origDir.equals(origVDthisVDPairs[i].getOrigVersionedDir())) {
                    File thisVersionedFolder = origVDthisVDPairs[i].getThisVersionedDir();
                    return new File(thisVersionedFolder, origVDthisVDPairs[i].getRelativePart(origFile.getCanonicalPath()));
                }
            }
        }
        return null;
    }

}
