/*
 * Callbacks a server node fires around its connection-accepting loop.
 */
package com.garnolor.dqc.communication.server;

public interface IServerOpenCloseListener {
    /**
     * Called after the state becomes OPENED, before the first accept.
     */
    void serverOpened();
    /**
     * Called only when accepting fails unexpectedly, not after a requested stop.
     */
    void serverClosed();
}
