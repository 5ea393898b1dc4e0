/*
 * Exposes database monitoring over JMX by forwarding each MBean operation unchanged to the
 * MonitoringDatabaseSupport given at construction, following the standard MBean pattern of a class
 * named after its MBean interface.
 */
package com.garnolor.dqc.model.jmx;

import com.garnolor.dqc.model.internal.modelimpl.config.MonitoringDatabaseSupport;

public class DatabaseMonitoringManager implements DatabaseMonitoringManagerMBean {

    /**
     * Object name string: the domain comes before the colon and a type key after it.
     */
    public static final String JMX_MBEAN_NAME = "com.garnolor.jmx:type=DatabaseMonitoringMBean";

    private final MonitoringDatabaseSupport mds;


    public DatabaseMonitoringManager(MonitoringDatabaseSupport mds) {
        this.mds = mds;
    }

    @Override
    public void startMonitoring() {
        mds.startMonitoring();
    }

    @Override
    public void stopMonitoring() {
        mds.stopMonitoring();
    }

    @Override
    public boolean isMonitoring() {
        return mds.isMonitoring();
    }

    @Override
    public void resetStatistics() {
        mds.resetStatistics();
    }

    @Override
    public void dumpStatistics() {
        mds.dumpStatistics();
    }
}
