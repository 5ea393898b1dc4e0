/*
 * Entry point for loading services during a file-system refresh; prepare returns the participant
 * that performs or cancels the load.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

public interface IServiceLoader {

    public IRefreshFileSystemParticipant prepare(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException;
}
