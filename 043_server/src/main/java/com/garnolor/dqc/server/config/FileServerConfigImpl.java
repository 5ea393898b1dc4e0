package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.runtime.IServerRuntime;

import java.io.File;
import java.rmi.RemoteException;

/**
 * Server config stored in file. Implementation of IServerConfig
 *
 */
public class FileServerConfigImpl extends ServerConfigImpl {

    /**
     * Constructor
     * 
     * @param configFile file for config
     * @param serverRuntime runtime related to the configuration
     * @param logger logger for warnings and errors
     * @throws RemoteException problem while serializing
     */
    public FileServerConfigImpl(File configFile, IServerRuntime serverRuntime, ILogger logger) throws RemoteException {
        // Uses the file-based runtime config provider, which resolves the runtime config relative
        // to the config file's directory.
        super(new FileConfigProvider(configFile, logger), new FileRuntimeConfigProvider(logger), serverRuntime, logger);
    }

    /**
     * Constructor using explicit specification for provider of RuntimeConfiguration
     * 
     * @param configFile file for config
     * @param runtimeConfigurationProvider how to obtain runtime configuration
     * @param serverRuntime runtime related to the configuration
     * @param logger logger for warnings and errors
     * @throws RemoteException problem while serializing
     */
    public FileServerConfigImpl(File configFile,
                                ServerConfigImpl.IServerRuntimeConfigConfigBeanProvider runtimeConfigurationProvider,
                                IServerRuntime serverRuntime, ILogger logger) throws RemoteException {
        // Same as above, but the caller chooses where the runtime configuration comes from.
        super(new FileConfigProvider(configFile, logger),runtimeConfigurationProvider,serverRuntime, logger);
    }
}
