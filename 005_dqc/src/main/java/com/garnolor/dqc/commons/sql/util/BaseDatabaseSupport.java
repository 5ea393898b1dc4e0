package com.garnolor.dqc.commons.sql.util;

/**
 * Base database support.
 *
 */
public abstract class BaseDatabaseSupport implements IDatabaseSupport {
    /**
     * registry to get {@link IDatabaseDriver} for {@link DataSourceConfiguration}s
     */
    private final IDatabaseDriverRegistry driverRegistry;

    /**
     * Constructor - setter for {@link BaseDatabaseSupport#driverRegistry}.
     * 
     * @param driverRegistry
     *        registry to be set
     */
    public BaseDatabaseSupport(IDatabaseDriverRegistry driverRegistry) {
        super();
        this.driverRegistry = driverRegistry;
    }

    @Override
    public IDatabaseDriverRegistry getDriverRegistry() {
        return driverRegistry;
    }

    /**
     * This base class holds nothing that needs releasing; subclasses that do must override.
     */
    @Override
    public void dispose() {
        //nothing to dispose
    }
}
