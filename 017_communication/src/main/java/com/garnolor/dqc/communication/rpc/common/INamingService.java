package com.garnolor.dqc.communication.rpc.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p>
 * Built-in service used to find out which services are registered before
 * actually calling them.
 * </p>
 *
 */
public interface INamingService extends Remote {


    /**
     * Determines whether service with particular interface was registered.
     *
     * @param interfaceClass name of class (i.e., Class.getName())
     * @return true if service is running
     * @throws RemoteException
     */
    public boolean isServicePresent(String interfaceClass)
        throws RemoteException;
}
