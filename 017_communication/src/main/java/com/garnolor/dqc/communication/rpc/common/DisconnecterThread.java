/*
 * Pool task that disconnects one connection during a node stop, then deregisters from a set shared
 * with the stopping thread. The last task to leave that set wakes the thread waiting on it.
 */
package com.garnolor.dqc.communication.rpc.common;

import com.garnolor.dqc.communication.common.IConnection;
import com.garnolor.dqc.communication.logging.ICommunicationLogger;

import java.rmi.RemoteException;
import java.util.Set;

public class DisconnecterThread implements Runnable {

    private final IConnection connection;
    private final long timeout;
    private final ICommunicationLogger logger;
    /**
     * Raw set owned by AbstractEndImpl.stop; it is also the monitor that the stopper waits on.
     */
    private final Set discons;

    public DisconnecterThread(IConnection connection, long timeout, ICommunicationLogger logger, Set discons) {
        this.connection = connection;
        this.timeout = timeout;
        this.logger = logger;
        this.discons = discons;
    }

    public void run() {
        try {
            // A RemoteException is logged and not rethrown, so the remaining disconnects still go
            // ahead.
            this.connection.disconnect(this.timeout);
        } catch (RemoteException e) {
            this.logger.fatal("Unable to disconnect connection:", e);
        } finally {
            // always deregister, so that the stopping node does not wait forever
            synchronized (this.discons) {
                this.discons.remove(this);
                // Notification happens only when the set is empty, which is the condition the
                // stopper waits for.
                if (this.discons.size() == 0) {
                    this.discons.notify();
                }
            }
        }
    }
}
