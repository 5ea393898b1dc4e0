package com.garnolor.dqc.online;

import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Capability providing executable collection of online services from the server.
 *
 */
@ServerComponent(defaultEnabled = true, category = @ServerComponentCategory("server.component.category.server"), order = 120)
public class OnlineServicesComponent extends BaseServerComponent {

    /** name of capability */
    public static final String CAPABILITY_NAME = "OnlineServices";

    /**
     * Default listener used when a service config file lists no listeners of its own.
     */
    private String listeners = "all";

    /**
     * Starts as an empty array, so an unset value never produces null even though the setting is
     * marked required.
     */
    private ConfigFolder[] serviceLookupFolders = new ConfigFolder[0];

    /** Creates new OnlineServicesComponent. */
    public OnlineServicesComponent() {

    }

    /**
     * Returns paths to folders which should be searched for online services.
     *
     * @return paths to folders to be searched for services
     */
    @Required
    public ConfigFolder[] getServiceLookupFolders() {
        return serviceLookupFolders;
    }

    /**
     * Sets paths to folders which should be searched for online services.
     *
     * @param serviceLookupFolders paths to folders which shall be searched for services
     */
    public void setServiceLookupFolders(ConfigFolder[] serviceLookupFolders) {
        this.serviceLookupFolders = serviceLookupFolders;
    }

    /**
     * Gets a default name of a listener that should be used if no listeners are listed for the
     * services.
     *
     * @return default listener name to use if not listeners specified on the service config file
     */
    public String getListeners() {
        return listeners;
    }

    /**
     * Sets a default name of a listener that should be used if no listeners are listed for the
     * services.
     *
     * @param listeners default listener name to use if not listeners specified on the service
     *        config file
     */
    public void setListeners(String listeners) {
        this.listeners = listeners;
    }

    /** {@inheritDoc} */
    @Override
    public String[] requiredCapabilities() {
        // The component cannot start without an HTTP server capability, since services are exposed
        // over it.
        return new String[] {"HttpServer"};
    }

    /** {@inheritDoc} */
    @Override
    public String[] optionalCapabilities() {
        // The web console and versioned file system are used when present, but the component also
        // runs without them.
        return new String[] {"WebConsole",
                             "VersionedFileSystem"};
    }

    /** {@inheritDoc} */
    @Override
    public String[] providedCapabilities() {
        return new String[] {CAPABILITY_NAME};
    }

    /** {@inheritDoc} */
    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger)
                                                                                    throws ConfigException {
        // The component only holds configuration; runtime state lives in the instance created here
        // for each server config.
        return new OnlineServicesComponentInstance(serverConfig, logger, this);
    }

    /** Represents one folder to search for services. */
    @FolderName(existing = false)
    @Required
    public static class ConfigFolder extends PrimitiveConfigElement {

        /**
         * The value is a folder path; folders that do not exist are accepted, as the FolderName
         * annotation allows.
         */
        public ConfigFolder(String value) {
            super(value);
        }
    }
}
