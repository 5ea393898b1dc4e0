package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.IHadoopDriver;

/**
 * Provider for hadoop services.
 */
public interface IHadoopServiceProvider {

    /**
     * Create new hadoop service.
     *
     * @param driver driver in which the service will be used
     * @return new hadoop service
     */
    IHadoopService createService(IHadoopDriver driver);

    /**
     * Get type of hadoop service.
     *
     * @return type of hadoop service
     */
    Class<? extends IHadoopService> getType();

}
