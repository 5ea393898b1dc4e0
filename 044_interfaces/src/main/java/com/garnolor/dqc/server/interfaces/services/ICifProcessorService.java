/*
 * Declares an RMI remote interface with a single stop operation, marked SerializedByReflection.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;

import java.rmi.Remote;
import java.rmi.RemoteException;

@SerializedByReflection
public interface ICifProcessorService extends Remote {

    void stop() throws RemoteException;
}
