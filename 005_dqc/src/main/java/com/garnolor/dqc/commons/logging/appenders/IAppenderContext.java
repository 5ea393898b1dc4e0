package com.garnolor.dqc.commons.logging.appenders;

import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;

import java.io.File;

/**
 * Appender context.
 *
 */
public interface IAppenderContext {
    /**
     * Gets the file with specified name from context.
     *
     * @param name specified file name
     * @return file with specified name
     */
    File getFile(String name);

    /**
     * Gets the database support.
     *
     * @return the database support.
     */
    IDatabaseSupport getDatabaseSupport();

    /**
     * Gets the service registry.
     *
     * @return the service registry
     */
    ServiceRegistry getServiceRegistry();
}
