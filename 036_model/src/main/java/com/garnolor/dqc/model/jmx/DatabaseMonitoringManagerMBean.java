/*
 * Management operations that JMX exposes for starting, stopping and inspecting database
 * monitoring.
 */
package com.garnolor.dqc.model.jmx;

public interface DatabaseMonitoringManagerMBean {

    void startMonitoring();

    void stopMonitoring();

    boolean isMonitoring();

    void resetStatistics();

    void dumpStatistics();
}
