/*
 * Defines a remote management contract where each configuration area is read as a whole array and
 * replaced as a whole array, with temp folders also editable one entry at a time. Only the
 * setters, folder edits, status and lifecycle calls declare RemoteException; the plain getters and
 * reloadRuntimeConfiguration do not, so an implementation cannot throw that checked exception from
 * them.
 */
package com.garnolor.dqc.server.interfaces.services;

import com.garnolor.dqc.commons.annotations.SerializedByReflection;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Configuration service on management: path variables, folders, data sources/drivers, backup/reload of configuration,
 * get server status, shutdown.
 */
@SerializedByReflection
public interface IManagementService extends Remote {

    // Path variables

    PathVariableTO[] getPathVariables();

    void setPathVariables(PathVariableTO[] pathVariables) throws RemoteException;

    // Data sources

    DataSourceConfigurationTO[] getDataSources();

    void setDataSources(DataSourceConfigurationTO[] dataSources) throws RemoteException;

    // Database drivers

    DatabaseDriverConfigurationTO[] getDatabaseDrivers();

    void setDatabaseDrivers(DatabaseDriverConfigurationTO[] databaseDrivers) throws RemoteException;

    // Folders

    Folder[] getTempFolders();

    /**
     * Replaces the whole list, unlike addTempFolder and removeTempFolder, which change a single
     * entry.
     */
    void setTempFolders(Folder[] tempFolders) throws RemoteException;

    void addTempFolder(Folder newFolder) throws RemoteException;

    void removeTempFolder(Folder folderToRemove) throws RemoteException;

    // Reload configuration

    boolean reloadRuntimeConfiguration();

    // Server status

    ServerStatus getServerStatus() throws RemoteException;

    // Shutdown

    void shutdown(long timeoutMs) throws RemoteException;

    /**
     * Takes no timeout, unlike shutdown(long timeoutMs).
     */
    void forceShutdown() throws RemoteException;

    // Backup

    void backup() throws RemoteException;
}
