package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.io.commons.IFileLoadStrategy;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

import java.io.File;

/**
 * The instance of the component defined by {@link SingleOnlineServicesComponent}.
 *
 */
public class SingleOnlineServicesComponentInstance
        extends OnlineServicesComponentInstance {

    private String serviceConfigFileName;

    public SingleOnlineServicesComponentInstance(IServerConfig serverConfig, ILogger logger,
            OnlineServicesComponent configBean)
            throws ConfigException {
        super(serverConfig, logger, configBean);
        // The file name is only read from a SingleOnlineServicesComponent bean. Any other bean
        // leaves it null, and getLoadConfigStrategy would then build a File from null.
        if (configBean instanceof SingleOnlineServicesComponent) {
            serviceConfigFileName = ((SingleOnlineServicesComponent) configBean).getServiceConfigFileName();
        }
    }

    /**
     * If set to false the online service will start only if all configured
     * services will start. If set to true the online will start more or less
     * with no regard to the number of exceptions.
     *
     * @return true if the service should be started with some initialization
     * errors, false otherwise
     */
    @Override
    protected boolean startWithErrors() {
        // Strict mode. The engine must not start if any configured service fails.
        return false;
    }

    /**
     * The service has only one configuration file.
     */
    @Override
    public IFileLoadStrategy getLoadConfigStrategy() {
        return new IFileLoadStrategy() {
            @Override
            public File[] getFiles(IFileSystem fs)
                    throws PathException {
                // The configured name is returned as a local File and is not resolved through fs.
                // This differs from the folder scan in the parent class.
                return new File[]{new File(serviceConfigFileName)};
            }
        };
    }
}
