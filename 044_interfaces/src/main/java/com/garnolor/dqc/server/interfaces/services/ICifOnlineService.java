/*
 * Declares an RMI remote interface whose only operation is shutdown.
 */
package com.garnolor.dqc.server.interfaces.services;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICifOnlineService extends Remote {

    void shutdown() throws RemoteException;
}
