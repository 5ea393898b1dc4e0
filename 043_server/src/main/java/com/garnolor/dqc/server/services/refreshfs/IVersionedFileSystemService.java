/*
 * Shared versioned file system: handle creation, refresh listener management, a role-checked
 * refresh that reports into a message collection, and a permission check for that refresh.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;

public interface IVersionedFileSystemService extends IVfsHandleProvider {

    public void addListener(IRefreshFileSystemListener listener);

    public void removeListener(IRefreshFileSystemListener listener);

    public void refreshFileSystem(IIdentity identity, FileSystemMessages messages)
            throws RefreshFileSystemException;

    public boolean isAllowedRefreshFileSystem(IIdentity identity);
}
