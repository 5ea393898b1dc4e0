package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.RemoteFile;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Lets a client browse the server's file system by path.
 */
@SerializedByReflection
public interface IServerFilesystemService extends Remote {

    /**
     * @return array of filesystem roots
     */
    RemoteFile[] getFilesystemRoots() throws RemoteException;

    /**
     * @param path file path
     * @return children of the file
     */
    RemoteFile[] getChildren(String path) throws RemoteException;

    /**
     * @param path file path
     * @return remote file object
     */
    RemoteFile getFile(String path) throws RemoteException;
}
