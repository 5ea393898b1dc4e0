package com.garnolor.dqc.server.health.spi;

import com.garnolor.dqc.server.health.HealthState;

/**
 * <p>The interface defines sensor provider.<br>
 * 
 *
 */
public interface ISensorProvider {

    /**
     * <p>Method sets sensor name.<br>
     * 
     * @param name sensor name 
     */
    void setName(String name);
    
    /**
     * <p>Method sets sensor state.<br>
     * 
     * @param state new sensor state
     */
    void setState(HealthState state);
    
    /**
     * <p>Method sets sensor message.<br>
     * 
     * @param messageKey message key to be evaluated using message service
     * @param args optional arguments of message to be formatted 
     */
    void setMessage(String messageKey, Object... args);
    
    /**
     * <p>Method sets sensor state and message at the same time.<br>
     * 
     * @param state new sensor state
     * @param messageKey message key to be evaluated using message service
     * @param args optional arguments of message to be formatted 
     */
    void setState(HealthState state, String messageKey, Object... args);
    
    /**
     * <p>Method sets refresh task of the sensor with specified period to request its state and message.<br>
     *
     * @param period period of executing refresh task in milliseconds; the task is not scheduled if it is not positive
     * @param refreshTask task to be executed
     */
    void setRefreshRunnable(long period, Runnable refreshTask);
    
    /**
     * <p>Method sets runnable task which is performed on reset of the sensor.<br>
     *
     * @param resetTask task to be executed on reset of the sensor
     */
    void setResetRunnable(Runnable resetTask);

    /**
     * <p>The method disposes the provider and the sensor itself.<br>
     * 
     */
    void dispose();

    /**
     * <p>Returns parent sensor group provider.<br>
     * 
     *
     * @return parent sensor group provider
     */
    ISensorGroupProvider getParentProvider();
}
