/*
 * Declares a callback with one notification method for a finished batch.
 */
package com.garnolor.dqc.server.interfaces.services;

public interface IGuiHookListenerService {

    void batchFinished();
}
