/*
 * Holds the user-editable settings of the remote executor server component: URL prefix, local job
 * folder, running-job limit, properties file and an edit flag. Annotations on the getters mark
 * required fields, display order and file or folder constraints for the server's configuration UI.
 * The component declares that it needs the HttpServer capability. init turns these settings into a
 * RemoteExecutorComponentInstance, wrapping any construction failure in a ConfigException.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Server component definition.
 */
@ServerComponent(
        category = @ServerComponentCategory("server.component.category.server")
)
public class RemoteExecutorComponent extends BaseServerComponent {

    /**
     * Path under which the instance registers its HTTP handler when started.
     */
    private String prefix;
    /**
     * Resolved through the server file system into the absolute root folder given to GatewayImpl.
     */
    private String localRootFolder;
    /**
     * Passed unchanged to GatewayImpl; the default of zero is replaced only by configuration.
     */
    private int maxRunningJobs;
    /**
     * Must name a local file; the instance refuses to start otherwise.
     */
    private String propertiesFile;
    /**
     * Reaches the console page only through the whole config object passed to GatewayPageHandler.
     */
    private boolean enableEditProperties;

    public RemoteExecutorComponent() {
        prefix = "/executor";
        localRootFolder = "/tmp/garnolor_executor";
        maxRunningJobs = 0;
    }

    @Required
    @DisplayPriority(priority = 5)
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Required
    @FolderName(existing = false)
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 7)
    public String getLocalRootFolder() {
        return localRootFolder;
    }

    public void setLocalRootFolder(String localRootFolder) {
        this.localRootFolder = localRootFolder;
    }

    @DisplayPriority(priority = 6)
    public int getMaxRunningJobs() {
        return maxRunningJobs;
    }

    public void setMaxRunningJobs(int maxRunningClusterJobs) {
        this.maxRunningJobs = maxRunningClusterJobs;
    }

    @Required
    @FileName(extension = "properties")
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 8)
    public String getPropertiesFile() {
        return propertiesFile;
    }

    public void setPropertiesFile(String propertiesFile) {
        this.propertiesFile = propertiesFile;
    }

    @DisplayPriority(priority = 9)
    public void setEnableEditProperties(boolean enableEditProperties) {
        this.enableEditProperties = enableEditProperties;
    }

    public boolean isEnableEditProperties() {
        return enableEditProperties;
    }

    @Override
    public String[] requiredCapabilities() {
        // The instance asks the registry for IHttpDispatcher, so an HTTP server must be present.
        return new String[] {"HttpServer"};
    }

    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        try {
            return new RemoteExecutorComponentInstance(serverConfig, this, logger);
        } catch (Exception e) {
            // Any failure, including a non-local properties file, surfaces as one configuration
            // error.
            throw new ConfigException("Unable to create remote executor instance", e);
        }
    }
}
