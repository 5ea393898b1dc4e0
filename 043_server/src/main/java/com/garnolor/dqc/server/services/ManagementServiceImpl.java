/*
 * Remote management service that mostly delegates to the server config. Its setters for path
 * variables, data sources and drivers save the runtime configuration straight after each change,
 * while the temp-folder methods do not. It also covers status queries, a graceful shutdown on a
 * separate thread, a forced JVM exit and backups. On start it registers itself in the naming
 * container under IManagementService.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.config.IServerConfigListener;
import com.garnolor.dqc.server.interfaces.services.IManagementService;
import com.garnolor.dqc.server.interfaces.services.ServerStatus;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.Folder;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

import java.io.File;
import java.rmi.RemoteException;

public class ManagementServiceImpl extends BaseServerComponentInstance implements IManagementService, IServerConfigListener {
    private IServerConfig serverConfig = null;

    public ManagementServiceImpl(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        // Unlike the other instances here, it is named with a fixed string rather than a config
        // bean.
        super("ManagementService", logger);
        this.serverConfig = serverConfig;
    }

    public PathVariableTO[] getPathVariables() {
        return serverConfig.getPathVariables();
    }

    public void setPathVariables(PathVariableTO[] pathVariables) throws RemoteException {
        // Saving straight after the change means an update that succeeds is already persisted when
        // the remote call returns.
        serverConfig.setPathVariables(pathVariables);
        serverConfig.saveRuntimeConfiguration();
    }

    public DataSourceConfigurationTO[] getDataSources() {
        return serverConfig.getDataSources();
    }

    public void setDataSources(DataSourceConfigurationTO[] sources) throws RemoteException {
        serverConfig.setDataSources(sources);
        serverConfig.saveRuntimeConfiguration();
    }

    public DatabaseDriverConfigurationTO[] getDatabaseDrivers() {
        return serverConfig.getDatabaseDrivers();
    }

    public void setDatabaseDrivers(DatabaseDriverConfigurationTO[] drivers) throws RemoteException {
        serverConfig.setDatabaseDrivers(drivers);
        serverConfig.saveRuntimeConfiguration();
    }

    public boolean reloadRuntimeConfiguration() {
        return serverConfig.reloadRuntimeConfiguration();
    }

    /**
     * Any exception from the status lookup is rethrown as a RemoteException with the original as
     * its cause.
     */
    public ServerStatus getServerStatus() throws RemoteException {
        try {
            return serverConfig.getServerStatus();
        } catch (Exception e) {
            throw new RemoteException("Failed server status retrieval", e);
        }
    }

    public void shutdown(final long timeout) throws RemoteException {
        try {
            // Shutdown runs on its own thread, so this remote call returns without waiting for
            // shutdownServer. A failure there is only logged as fatal and is not passed back to
            // the caller.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        serverConfig.shutdownServer(timeout);
                    } catch (Exception e) {
                        getLogger().fatal(e.getMessage());
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            throw new RemoteException("Failed to shutdown the server", e);
        }
    }

    public void forceShutdown() {
        getLogger().info("Forced shutdown");
        int exitCode = 0;
        // System.exit ends the JVM at once with status 0, without the timeout or ordered shutdown
        // of the shutdown method.
        System.exit(exitCode);
    }

    /**
     * Temp-folder changes are passed straight to the config, with no saveRuntimeConfiguration
     * call.
     */
    public void addTempFolder(Folder folder) throws RemoteException {
        serverConfig.addTempFolder(folder);
    }

    public Folder[] getTempFolders() {
        return serverConfig.getTempFolders();
    }

    public void removeTempFolder(Folder folder) throws RemoteException {
        serverConfig.removeTempFolder(folder);
    }

    public void setTempFolders(Folder[] folders) throws RemoteException {
        serverConfig.setTempFolders(folders);
    }

    public void start() {
        // The service is registered only when a config was given, which makes it reachable through
        // the naming container.
        if (serverConfig != null) {
            serverConfig.getNamingContainer().registerService(IManagementService.class, this);
        }
    }

    public void stop() {
    }

    /**
     * Registering as a config listener triggers nothing, because the getters always read the live
     * config.
     */
    public void serverConfigChanged() {

    }

    public void backup() throws RemoteException {
        // backup triggers the config-wide backup, while doBackup, called with a directory, does
        // nothing for this component.
        serverConfig.backup();
    }

    public void doBackup(File backupDir) throws RemoteException {
    }
}
