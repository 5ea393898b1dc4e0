/*
 * Two-phase refresh participant: perform commits, cancel rolls back, and dispose follows either.
 */
package com.garnolor.dqc.server.services.refreshfs;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;

public interface IRefreshFileSystemParticipant extends IDisposableHandler {

    public void perform();

    public void cancel();

}
