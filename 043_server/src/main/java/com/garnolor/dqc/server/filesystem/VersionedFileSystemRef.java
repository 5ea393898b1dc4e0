/*
 * A handle onto a shared VersionedFileSystemImpl that registers itself when constructed and
 * forwards file lookups to it until dispose unregisters it.
 */
package com.garnolor.dqc.server.filesystem;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.File;
import java.io.IOException;

public class VersionedFileSystemRef implements IServerFileSystem {

    private final VersionedFileSystemImpl delegate;
    private boolean disposed = false;

    VersionedFileSystemRef(VersionedFileSystemImpl versionedFileSystemImpl) {
        versionedFileSystemImpl.registerRef(this);
        delegate = versionedFileSystemImpl;
    }

    @Override
    public void dispose() {
        // The disposed check and the unregistering both run while holding the delegate's lock, so
        // repeated or concurrent dispose calls unregister only once.
        synchronized (delegate) {
            if (!disposed) {
                delegate.unregisterRef(this);
                disposed = true;
            }
        }
    }

    @Override
    public File getFile(String path) throws IOException {
        AssertUtil.assertFalse(disposed, "Versioned file system ref is already disposed");
        return delegate.getFile(path);
    }
}
