/*
 * Serves as both the consumer and the provider health status service over one sensor tree rooted
 * at a RootSensorGroup, which both root getters return. The constructor builds the scheduler that
 * the root supplies to sensors for periodic refresh tasks. Listeners attach to the root's event
 * support, which every node created beneath it shares. dispose unregisters the JMX bean, disposes
 * the tree and then shuts the scheduler down.
 */
package com.garnolor.dqc.server.internal.health;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.health.HealthStatusMBean;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorChangeListener;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class HealthStatusService implements IHealthStatusService, IHealthStatusProviderService {

    /** logger */
    private ILogger logger;
    
    /** root sensor group */
    private RootSensorGroup rootSensorGroup;
    
    /** scheduler service */
    private ScheduledExecutorService scheduler;
    
    public HealthStatusService(ILogger logger) {
        this.logger = logger;
        // All sensor refresh tasks of the tree share these three threads, so once all three are
        // busy a slow refresh task delays the others.
        scheduler = Executors.newScheduledThreadPool(3);
        rootSensorGroup = new RootSensorGroup("server", "Server Engine", scheduler);
    }
    
    /**
     * <p>Method registers JMX bean exposing the service.<br>
     * 
     */
    public void registerJmxBean() {
        // Failures, including a name that is already registered, are logged as fatal rather than
        // thrown, so a second call leaves the first bean in place.
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.garnolor.jmx:type=HealthStatusMBean");
            mbs.registerMBean(new HealthStatusMBean(this), name);
        } catch (Exception e) {
            logger.fatal("Cannot register JMX bean", e);
        }
    }
    
    /**
     * <p>Method unregisters JMX bean exposing the service.<br>
     * 
     */
    public void unregisterJmxBean() {
        try {
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.garnolor.jmx:type=HealthStatusMBean");
            // Checking registration first lets dispose call this even when registration never
            // happened or failed.
            if (mbs.isRegistered(name))
                mbs.unregisterMBean(name);
        } catch (Exception e) {
            logger.fatal("Cannot unregister JMX bean", e);
        }
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.IHealthStatusService#getRootSensorGroup()
     */
    public ISensorGroup getRootSensorGroup() {
        return rootSensorGroup;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.IHealthStatusProviderService#getRootSensorGroupProvider()
     */
    @Override
    public ISensorGroupProvider getRootSensorGroupProvider() {
        return rootSensorGroup;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.IHealthStatusService#findSensor(java.lang.String[])
     */
    public ISensor findSensor(String[] sensorIds) {
        return findSensor(rootSensorGroup, sensorIds);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.IHealthStatusService#findSensor(com.garnolor.dqc.server.health.ISensorGroup, java.lang.String[])
     */
    public ISensor findSensor(ISensorGroup group, String[] sensorIds) {
        // Walks the id path one level per element, starting below the given group. At each level a
        // sensor with the id wins over a sub group with the same id. A sensor ends the walk, so it
        // is returned only for the last id; otherwise the walk descends into the sub group and
        // returns it if this was the last id. Example: {"db","pool"} finds sub group db, then
        // sensor pool; {"pool","x"} with a sensor pool yields null. An empty array returns null.
        ISensor sensor = null;
        for (int i = 0; i < sensorIds.length; i++) {
            String id = sensorIds[i];
            sensor = group.getSensor(id);
            if (sensor != null) {
                return (i + 1 == sensorIds.length ? sensor : null);
            }
            
            group = group.getSubGroup(id);
            if (group == null) {
                break;
            }
            if (i + 1 == sensorIds.length) {
                return group;
            }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.spi.IHealthStatusProviderService#dispose()
     */
    @Override
    public void dispose() {
        unregisterJmxBean();
        rootSensorGroup.dispose();
        // The scheduler is shut down last, after each sensor has cancelled its own scheduled
        // refresh during tree disposal.
        scheduler.shutdown();
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.IHealthStatusService#addListener(com.garnolor.dqc.server.health.ISensorChangeListener)
     */
    @Override
    public void addListener(ISensorChangeListener listener) {
        rootSensorGroup.getEventSupport().addListener(listener);
    }

    /* (non-Javadoc)
     * @see com.garnolor.dqc.server.health.IHealthStatusService#removeListener(com.garnolor.dqc.server.health.ISensorChangeListener)
     */
    @Override
    public void removeListener(ISensorChangeListener listener) {
        rootSensorGroup.getEventSupport().removeListener(listener);
    }
}
