package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Provider of repository services.
 */
public interface IRepositoryServiceProvider {

    /**
     * Returns service corresponding to the given parameters. The service may
     * be leased from the <i>process context</i> internally but the caller is
     * responsible for disposing it.
     *
     * @param name       descriptive name of the service provider instance
     * @param dataSource logical repository name. The instances of repository services
     *                   with the same data sources are the <i>same</i> repository instances
     *                   for the sake of the state handling protocol and consequently
     *                   <i>all</i> updates must be obtained and committed using one of
     *                   the services with the given data source.
     * @param pc         process context
     * @param ps         performance settings
     * @param logger     logger
     * @return the new (or a leased) repository service
     * @throws Exception in case of an error
     */
    IRepositoryService getService(String name, String dataSource, IProcessContext pc,
                                  IPerformanceSettings ps, ILocLogger logger)
            throws Exception;
}
