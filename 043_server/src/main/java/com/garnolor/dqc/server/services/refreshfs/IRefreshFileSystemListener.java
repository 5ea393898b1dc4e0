/*
 * Lets a service take part in a file system refresh by preparing against the new handle provider.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;

public interface IRefreshFileSystemListener {

    public IRefreshFileSystemParticipant prepare(
            IVfsHandleProvider newFshProvider, FileSystemMessages messages) throws RefreshFileSystemException;

}
