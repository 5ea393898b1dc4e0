/*
 * Lets a loader hand out only one file-system refresh participant at a time. prepare() stores the
 * participant built by the subclass and returns a wrapper around it. The wrapper clears the stored
 * slot after perform() or cancel() returns, and only then may prepare() be called again; an
 * earlier second call fails the null assertion. dispose() is passed through and does not touch the
 * slot.
 */
package com.garnolor.dqc.online.core;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.server.services.refreshfs.IRefreshFileSystemParticipant;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

public abstract class AbstractServiceLoader implements IServiceLoader {

    private IRefreshFileSystemParticipant participant;
    
    @Override
    public synchronized IRefreshFileSystemParticipant prepare(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException {
        // Both this check and participantFinished() synchronize on the loader, so two threads
        // cannot both pass the check.
        AssertUtil.assertNull(participant, "prepare() has been already called");
        participant = createParticipant(fsh, ignoreErrors);
        return new WrappedParticipant(this, participant);
    }

    private synchronized void participantFinished() {
        this.participant = null;
    }
    
    protected abstract IRefreshFileSystemParticipant createParticipant(IVfsHandle fsh, boolean ignoreErrors) throws ServiceCreationException;

    private static class WrappedParticipant implements IRefreshFileSystemParticipant {
        
        private AbstractServiceLoader loader;
        private IRefreshFileSystemParticipant participant;
        
        public WrappedParticipant(AbstractServiceLoader loader, IRefreshFileSystemParticipant participant) {
            this.loader = loader;
            this.participant = participant;
        }
        
        @Override
        public void perform() {
            participant.perform();
            // The slot is cleared only when perform() returns normally; if it throws, the loader
            // stays marked as prepared.
            loader.participantFinished();
        }

        @Override
        public void cancel() {
            participant.cancel();
            loader.participantFinished();
        }

        @Override
        public void dispose() throws Exception {
            participant.dispose();
        }
    }
}
