package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigurationSupport;
import com.garnolor.dqc.processor.bin.config.ResourceConfiguration;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;
import com.garnolor.dqc.server.runtime.IServerRuntimeListener;

import java.rmi.RemoteException;

/**
 * Interface for common configuration objects.
 *
 */
public interface IServerConfig {

    /**
     *
     * @return {@link IFileSystem} describing current server FS.
     */
    IFileSystem getFileSystem();

    /**
     * add config listener.
     * @param listener listener to add
     */
    void addServerConfigListener(IServerConfigListener listener);

    /**
     * remove config listener
     * @param listener listener to remove
     */
    void removeServerConfigListener(IServerConfigListener listener);

    /**
     *
     * @return port the server listens on.
     */
    int getServerPort();

    /**
     * @return naming container holding defined services
     */
    INamingContainer getNamingContainer();

    /**
     * Get instance of service registry, can be used in all modules.
     *
     * @return service registry
     */
    ServiceRegistry getServiceRegistry();

    /**
     *
     * @return locations of temporary folders
     */
    Folder[] getTempFolders();

    /**
     * Set locations of temporary folders
     * @param folders locations of temporary folders
     * @throws RemoteException if something went wrong
     */
    void setTempFolders(final Folder[] folders) throws RemoteException;

    /**
     * Append folder to the current list of temporary folders
     * @param folder temporary folder to add
     * @throws RemoteException if something went wrong
     */
    void addTempFolder(final Folder folder) throws RemoteException;

    /**
     * Remove folder from the current list of temporary folders
     * @param folder folder to remove
     * @throws RemoteException if something went wrong
     */
    void removeTempFolder(final Folder folder) throws RemoteException;

    /**
     * Shuts down the system. Can be waited on for specified timeout before it is forced.
     * Execution of this method does not wait for server termination, it just initiates it.
     * @param timeout timeout in miliseconds
     * @throws Exception if something went wrong
     */
    void shutdownServer(long timeout) throws Exception;

    /**
     * @return status of current server.
     * @throws Exception if something went wrong
     */
    ServerStatus getServerStatus() throws Exception;

    /**
     * Starts backup process for current configuration.
     * @throws RemoteException if something went wrong
     */
    void backup() throws RemoteException;

    /**
     * Reloads runtime configuration and notifies all listeners about this event.
     * @return whether all listeners executed well the reload callback
     */
    public boolean reloadRuntimeConfiguration();

    /**
     * Stores the current runtime configuration through its serializer; a config without a runtime
     * file silently discards it.
     */
    public void saveRuntimeConfiguration() throws RemoteException;

    /**
     *
     * @return available components
     */
    public IServerComponent[] getComponents();

    /**
     * Initialised instances, as opposed to the configured components returned by getComponents.
     */
    public IServerComponentInstance[] getComponentInstances();

    /**
     *
     * @param runtimeListener listener to add
     */
    public void addServerRuntimeListener(IServerRuntimeListener runtimeListener);

    /**
     * Counterpart of addServerRuntimeListener.
     */
    public void removeServerRuntimeListener(IServerRuntimeListener runtimeListener);

    /**
     * Path variables defined in the server configuration.
     */
    public PathVariableTO[] getPathVariables();

    public void setPathVariables(PathVariableTO[] pathVariables);

    /**
     * Data source definitions; the setter replaces the whole array.
     */
    public DataSourceConfigurationTO[] getDataSources();

    public void setDataSources(DataSourceConfigurationTO[] dataSources);

    /**
     * Database driver definitions; the setter replaces the whole array.
     */
    public DatabaseDriverConfigurationTO[] getDatabaseDrivers();

    public void setDatabaseDrivers(final DatabaseDriverConfigurationTO[] databaseDrivers);

	/**
	 * Logging configuration as held in the server config.
	 */
	public String getLoggingConfig();
	
    /**
     * @return {@link ResourceConfiguration} instances describing current folder managed as resource
     */
    public ResourceConfiguration[] getResources();
	/*
     * Folder of resources.
     * 
     * @return folder Name.
     */
    public String getResourcesFolder();
    
    /**
     * @return serve as {@link IRuntimeConfigurationSupport}
     */
    public IRuntimeConfigurationSupport getRuntimeConfigurationSupport();
    
}
