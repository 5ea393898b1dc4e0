package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Interface for modular components, can be added to dqc-server.
 * Module must provide accepted capabilities, listed as class, and can provide some of it for other modules.
 */
@BeanArrayItem(name = "component")
public interface IServerComponent extends IDisableable {

    /**
     * Instantiates bean if needed and binds it to service registry. Place all other initialization here.
     *
     * @param example server configuration
     * @param logger logger for warnings and errors
     */
    IServerComponentInstance init(IServerConfig example, ILogger logger) throws ConfigException;

    /**
     * 
     * @return list of class names of capabilities, that must be provided by other components or core.
     */
    String[] requiredCapabilities();

    /**
     * 
     * @return list of class names of capabilities, that may be provided by other components or core.
     */
    String[] optionalCapabilities();

    /**
     * 
     * @return list of class names of capabilities, provided by this component.
     */
    String[] providedCapabilities();

}
