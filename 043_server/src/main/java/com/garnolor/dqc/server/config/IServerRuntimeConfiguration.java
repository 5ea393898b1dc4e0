package com.garnolor.dqc.server.config;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.communication.rpc.exception.DataProcessingException;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.processor.bin.config.IRuntimeConfigurationSupport;
import com.garnolor.dqc.processor.bin.config.ResourceConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.server.interfaces.to.DataSourceConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.DatabaseDriverConfigurationTO;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

/**
 * Interface for agent/runtime configuration
 * 
 * 
 */
public interface IServerRuntimeConfiguration {
    /**
     * Returns path variables defined in this agent configuration
     * 
     * @return path variables
     */
    PathVariableTO[] getPathVariables();
    
    /**
     * Sets path variables
     * 
     * @param pathVariables
     */
    void setPathVariables(PathVariableTO[] pathVariables);
    
    /**
     * Returns data sources defined in this agent configuration
     * 
     * @return data sources
     */
    DataSourceConfigurationTO[] getDataSources();
    
    /**
     * Sets data sources
     * 
     * @param dataSources
     */
    void setDataSources(DataSourceConfigurationTO[] dataSources);

    /**
     * Returns database drivers defined in this agent configuration
     * 
     * @return database drivers
     */
    DatabaseDriverConfigurationTO[] getDatabaseDrivers();

    /**
     * Sets database drivers
     */
    void setDatabaseDrivers(DatabaseDriverConfigurationTO[] databaseDrivers);

    /**
     * Returns supports from file support provider
     */
    IModifiableContributedSupportRegistry getContributedSupportRegistry();

    /**
     * write configuration on disk
     *
     * @throws DataProcessingException 
     */
    void save() throws DataProcessingException;

    /**
     * Validates runtime configuration
     * 
     * @param logger logger
     * @return false if configuration failed validation
     */
    boolean validate(ILogger logger);
    
    /**
     * Returns path to logging configuration file or null
     * 
     * @return logging config file
     */
    String getLoggingConfig();

    /**
     * Returns configured resources
     */
    ResourceConfiguration[] getResources();

    /**
     * Returns folder to store temporary resources
     */
    String getResourcesFolder();

    /**
     * Returns the support object of the runtime configuration currently loaded; callers should not
     * hold it across a reload, since a reload replaces the whole configuration.
     */
    IRuntimeConfigurationSupport getRuntimeConfigurationSupport();

    /**
     * Reads and writes a whole RuntimeConfiguration in one call; both directions report failure as
     * DataProcessingException rather than returning null.
     */
    public interface IServerRuntimeConfigurationSerializer {
        /**
         * Builds a fresh configuration object from the serializer's backing store on each call.
         */
        RuntimeConfiguration deserialize() throws DataProcessingException;
        /**
         * Writes the given configuration as a whole; a partial write is reported as
         * DataProcessingException.
         */
        void serialize(RuntimeConfiguration config) throws DataProcessingException;
    }
}
