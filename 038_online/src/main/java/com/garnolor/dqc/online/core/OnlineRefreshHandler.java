/*
 * Joins the online engine to a file-system refresh. prepare creates a new handle and asks the
 * engine's service loader to prepare against it with errors not ignored. It then wraps the
 * loader's participant together with that handle.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemListener;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandleProvider;
import com.garnolor.dqc.server.services.refreshfs.RefreshFileSystemException;

public class OnlineRefreshHandler implements IRefreshFileSystemListener {

    private OnlineEngine onlineEngine;

    public OnlineRefreshHandler(OnlineEngine onlineEngine) {
        this.onlineEngine = onlineEngine;
    }

    /**
     * If preparation fails, the success flag stays false and the handle is disposed in finally. A
     * ServiceCreationException is rethrown wrapped in RefreshFileSystemException.
     */
    public IRefreshFileSystemParticipant prepare(IVfsHandleProvider fshProvider, FileSystemMessages messages) throws RefreshFileSystemException {
        IVfsHandle preparedFsh = fshProvider.createFsHandle();
        boolean success = false;
        try {
            IRefreshFileSystemParticipant engineParticipant = onlineEngine.getServiceLoader().prepare(preparedFsh, false);
            Participant p = new Participant(preparedFsh, engineParticipant);
            success = true;
            return p;
        } catch (ServiceCreationException e) {
            throw new RefreshFileSystemException("Fatal error while refreshing file system", e);
        } finally {
            if (!success) {
                preparedFsh.dispose();
            }
        }
    }


    /**
     * Forwards perform and cancel to the engine's participant and owns the prepared handle.
     * dispose releases the engine participant first and then the handle.
     */
    private static class Participant implements IRefreshFileSystemParticipant {

        private IVfsHandle preparedFsh;
        
        private final IRefreshFileSystemParticipant engineParticipant;

        public Participant(IVfsHandle preparedFsh, IRefreshFileSystemParticipant engineParticipant) {
            this.preparedFsh = preparedFsh;
            this.engineParticipant = engineParticipant;
        }

        @Override
        public void perform() {
            engineParticipant.perform();
        }

        @Override
        public void cancel() {
            engineParticipant.cancel();
        }

        @Override
        public void dispose() throws Exception {
            engineParticipant.dispose();
            if (preparedFsh != null) {
                preparedFsh.dispose();
                // Cleared so that a second dispose does not dispose the handle again.
                preparedFsh = null;
            }
        }
    }
}
