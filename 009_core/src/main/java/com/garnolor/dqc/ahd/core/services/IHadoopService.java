package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;

/**
 * Base interface for hadoop services.
 */
public interface IHadoopService {

    /**
     * Get service name.
     *
     * @return service name
     */
    String getName();

    /**
     * Get service version.
     *
     * @return service version
     */
    String getVersion();

    /**
     * Get driver in which the service works.
     *
     * @return driver in which the service works
     */
    IHadoopDriver getDriver();

    /**
     * Get driver context in which the service works.
     *
     * @return driver context in which the service works
     */
    IHadoopDriverContext getDriverContext();

    /**
     * Check whether the current service instance is supported.
     *
     * @return {@code true} if the service is supported, {@code false} otherwise
     */
    boolean isSupported();

}
