/*
 * Supplies read buffers for a resource. Each getBuffer or getMMBuffer call picks a concrete
 * provider in getDelegate, trying sources in this order: the resource's own local file, an
 * up-to-date cached copy in the temp directory, a remote provider, a heap copy, and finally a new
 * copy written to the temp directory. getDelegate is synchronized, so threads using one instance
 * never overlap the cache check and the copy. The copy itself also runs under a lock file on the
 * target path.
 */
package com.garnolor.dqc.io.storage;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.LockFile;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Buffer provider for a resource.
 */
public class ResourceBufferProvider extends BufferProvideBase {
    /**
     * Read once at class load: the job.tmpdir system property, or java.io.tmpdir when that
     * property is unset.
     */
    private static final File TMPDIR = new File(System.getProperty("job.tmpdir", System.getProperty("java.io.tmpdir")));
    /**
     * 4 MiB. A non-local resource of at most this many bytes is read onto the heap rather than
     * copied to disk, unless remote access is requested.
     */
    private static final long IN_MEMORY_LIMIT = 4194304L;

    private final IResource res;
    private final boolean remoteAccess;

    public ResourceBufferProvider(IResource res) {
        this(res, false);
    }

    public ResourceBufferProvider(IResource res, boolean remoteAccess) {
        // Path and length are taken once here for the base class. getDelegate reads them again on
        // every call.
        super(safeGet(res::getCanonicalPath), safeGet(res::length));
        this.res = res;
        this.remoteAccess = remoteAccess;
    }

    @Override
    public IBufferBase getBuffer() {
        // A new delegate is chosen on every call; this class keeps no reference to it.
        return getDelegate().getBuffer();
    }

    @Override
    public IBufferBase getMMBuffer() {
        return getDelegate().getMMBuffer();
    }

    private synchronized IBufferProvider getDelegate() {
        try {
            ILocalResource lr = res.adaptTo(ILocalResource.class);
            long size = res.length();
            String path = res.getCanonicalPath();
            long mt = res.lastModified();
            // Cache name is "_" plus the path with colons, slashes and backslashes turned into
            // underscores, e.g. "C:\data/x.csv" gives "_C__data_x.csv".
            File tmpFile = new File(TMPDIR, "_" + path.replaceAll("[:/\\\\]", "_"));

            // With ensure false, an existing up-to-date cache file is reused, but nothing is
            // downloaded yet.
            File localFile = lr == null ? getLocalFile(res, mt, tmpFile, false) : lr.getFile();

            if (localFile == null) {
                if (remoteAccess) {
                    return new RemoteResourceBufferProvider(path, size, res);
                }
                // The bound is inclusive: exactly 4194304 bytes still goes to the heap.
                if (size <= IN_MEMORY_LIMIT) {
                    return HeapBufferProvider.createFromStream(path, res.getInputStream());
                }
                // Too large for the heap, so the resource is copied into the cache file and served
                // from there.
                localFile = getLocalFile(res, mt, tmpFile, true);
            }

            return new FileBufferProvider(path, size, localFile);
        } catch (IOException e) {
            // Wrapped unchecked because getBuffer and getMMBuffer declare no IOException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns localFile when it is current. Otherwise it returns null if ensure is false, or
     * copies the resource into localFile under a lock file and then returns it.
     */
    private static File getLocalFile(IResource res, long mt, File localFile, boolean ensure) throws IOException {
        if (isFileOk(localFile, mt)) {
            return localFile;
        }
        if (!ensure) {
            return null;
        }

        LockFile.runLocked(localFile, () -> {
            // Checked again inside the lock, since another holder of the lock may have finished
            // the copy while this one waited.
            if (!isFileOk(localFile, mt)) {
                // A directory at the target path would block the final rename, so it is removed
                // first.
                if (localFile.isDirectory()) {
                    FilesystemUtils.delete(localFile);
                }
                // Data goes to a sibling ".tmp" file first, so localFile only ever appears
                // complete.
                File tmp = new File(localFile.getParentFile(), localFile.getName() + ".tmp");
                FileUtils.copy(res.getInputStream(), new FileOutputStream(tmp), true);
                // Stamps the copy with the resource's time so that isFileOk accepts it on later
                // calls.
                tmp.setLastModified(mt);
                // If the first rename fails, the target is deleted and the rename is retried once.
                // If the retry also fails, the copy is reported as an IOException.
                if (!tmp.renameTo(localFile) && !(localFile.delete() && tmp.renameTo(localFile))) {
                    throw new IOException("Cannot rename " + tmp + " to " + localFile);
                }
            }
            return null;
        });

        return localFile;
    }

    private static boolean isFileOk(File localFile, long mt) {
        // Accepts a file whose time is at most 2000 ms older than the resource. E.g. resource
        // 10000 and file 8500 passes (10000 <= 10500); file 7000 fails.
        return localFile.exists() && localFile.isFile() && mt <= localFile.lastModified() + 2000L;
    }
}
