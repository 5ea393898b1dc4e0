package com.garnolor.dqc.server.health.spi;

/**
 * <p>The interface defines special interface for health status service.<br>
 *
 *
 */
public interface IHealthStatusProviderService {

    /**
     * <p>Method returns the root sensor group provider of the service.</p>
     *
     * @return The root sensor group provider
     */
    ISensorGroupProvider getRootSensorGroupProvider();

    /**
     * <p>The method disposes the health status service.<br>
     * 
     */
    void dispose();
}
