package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.ServiceRpcInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Lists the online applications and their services, and reloads the services.
 */
@SerializedByReflection
public interface IServerOnlineService extends Remote {

    /**
     * @return list of name of available applications
     */
    String[] listApplications() throws RemoteException;

    /**
     * @param application application name
     * @return list of services for specified application
     */
    ServiceRpcInfo[] listServices(String application) throws RemoteException;

    /**
     * Reloads services
     * @return refresh status of the operation
     * @throws RemoteException any error occurred
     */
    IRemoteVersionedFileSystemService.FileSystemRefreshStatus reloadServices() throws RemoteException;
}
