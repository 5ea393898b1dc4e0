/*
 * Represents one group of online services named after its folder. It holds the services in a map
 * sorted by name, a logging sub-context, a file-system handle and the last creation exception.
 * ServiceGroupLoader drives all changes: its participant sets the exception, refreshes sensors and
 * metrics, swaps the handle and starts the group, while the service participants add and remove
 * services. The intended order is start(fsh), which takes its own handle, then stop(), which stops
 * the services and releases the handle, then dispose(). A group with an exception shows a single
 * fatal sensor and no metrics; otherwise it owns a sensor subgroup and a metric subgroup.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.IServiceLoader;
import com.garnolor.dqc.online.core.OnlineEngine;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Group of services.
 *
 * Service group may exist (with no services) even though there was an error during service group creation.
 */
public class ServiceGroup implements IServiceApp {

    /**
     * Message key passed to the fatal sensor together with the exception text.
     */
    private static final String SERVICE_GROUP_SENSOR_MESSAGE = "sensor.serviceGroup.message";

    private final OnlineEngine onlineEngine;
    private final String name;
    private final OnlineServiceContext context;
    private final IServiceLoader groupLoader;
    /**
     * A handle created from the one passed in and owned by the group; it is released in stop() or
     * when updateFsh() replaces it.
     */
    private IVfsHandle fsh;
    /**
     * Keyed by service name in sorted order, so getServices() and listServices() return services
     * by name; adding a name a second time replaces the earlier service.
     */
    private Map<String, IOnlineService> services;
    private ServiceCreationException exception;
    private ISensorGroupProvider sensorGroup;
    /**
     * After updateSensors(), at most one of sensor and sensorGroup is set: sensor when there is an
     * exception, sensorGroup otherwise.
     */
    private ISensorProvider sensor;
    private IMetricRegistryGroup metricGroup;
    private boolean started;

    /**
     * Constructor.
     *
     * @param onlineEngine
     *            Parent LE app.
     * @param onlineFile
     *            Online folder for this app.
     * @param parentContext
     *            Online service context.
     */
    public ServiceGroup(OnlineEngine onlineEngine, File onlineFile, OnlineServiceContext parentContext) {
        this.onlineEngine = onlineEngine;
        this.name = onlineFile.getName();
        // Shares the parent's component, object storage and thread pool, but logs under a
        // sub-logger named after the folder.
        this.context = new OnlineServiceContext(parentContext.getOnlineComponent(), parentContext.getObjectStorageContext(),
                parentContext.getThreadPool(), parentContext.getLogger().createSubLogger(onlineFile.getName()));
        groupLoader = new ServiceGroupLoader(onlineEngine, this, context);
        this.services = new TreeMap<>();
    }

    @Override
    public String getName() {
        return name;
    }

    public synchronized boolean isRunning() {
        return started;
    }

    public synchronized void start(IVfsHandle fsh) {
        // The group creates its own handle, so the caller keeps ownership of the handle it passed
        // in.
        this.fsh = fsh.createNewHandle();
        this.started = true;
    }

    public synchronized void stop() {
        // Services are stopped but stay in the map; dispose() removes them.
        for (IOnlineService onlineService : services.values()) {
            onlineService.stop();
        }
        fsh.dispose();

        started = false;
    }

    /**
     * Disposes and removes every service, then disposes whichever health and metric objects exist.
     * The null checks cover a group whose sensors or metrics were never created or were dropped.
     */
    public void dispose() {
        // stop should be called before this
        for (IOnlineService onlineService : services.values()) {
            onlineService.dispose();
        }
        services.clear();
        if (sensorGroup != null) {
            sensorGroup.dispose();
        }
        if (sensor != null) {
            sensor.dispose();
        }
        if (metricGroup != null) {
            metricGroup.dispose();
        }
    }

    @Override
    public IServiceLoader getServiceLoader() {
        return groupLoader;
    }

    protected ISensorGroupProvider getSensorGroup() {
        return this.sensorGroup;
    }

    protected IMetricRegistryGroup getMetricGroup() {
        return this.metricGroup;
    }

    /**
     * Add service to group.
     *
     * @param service
     *            The service.
     */
    protected void addService(IOnlineService service) {
        this.services.put(service.getName(), service);
    }

    /**
     * Remove service from group.
     *
     * @param service
     *            The service.
     */
    protected void removeService(IOnlineService service) {
        this.services.remove(service.getName());
    }

    @Override
    public IOnlineService[] getServices() {
        // Returns a new array, so later adds and removes do not change what the caller holds.
        return this.services.values().toArray(new IOnlineService[] {});
    }

    @Override
    public OnlineServiceInfo[] listServices() {
        List<OnlineServiceInfo> list = new ArrayList<>();

        for (IOnlineService onlineService : this.services.values()) {
            list.add(new OnlineServiceInfo(onlineService));
        }

        return list.toArray(new OnlineServiceInfo[] {});
    }

    void updateFsh(IVfsHandle newFsh) {
        // The new handle is created before the old one is released, so the field never refers to a
        // disposed handle.
        IVfsHandle oldFsh = this.fsh;
        this.fsh = newFsh.createNewHandle();
        oldFsh.dispose();
    }

    @Override
    public IVfsHandle getFileSystemHandle() {
        return fsh;
    }

    void setException(ServiceCreationException e) {
        exception = e;
    }

    @Override
    public ServiceCreationException getException() {
        return exception;
    }

    /**
     * Update sensors
     */
    protected void updateSensors() {
        updateSensors(onlineEngine.getSensorGroup());
    }

    /**
     * Identifiers replace dots with underscores; for example, a group named "a.b" gets the id
     * "a_b" and the display name "a.b".
     */
    private void updateSensors(ISensorGroupProvider parentSensor) {
        if (exception != null) {
            // app sensor group
            if (this.sensorGroup != null) {
                sensorGroup.dispose();
                sensorGroup = null;
            }
            if (sensor == null) {
                sensor = parentSensor.createSensor(name.replace('.', '_'), name);
            } else if (parentSensor != sensor.getParentProvider()) {
                sensor.dispose();
                sensor = parentSensor.createSensor(name.replace('.', '_'), name);
            }
            // The state is set again on every call, using the current exception message.
            sensor.setState(HealthState.FATAL_ERROR, SERVICE_GROUP_SENSOR_MESSAGE, new Object[] { exception.getMessage() });
        } else {
            if (sensor != null) {
                sensor.dispose();
                sensor = null;
            }
            if (sensorGroup == null) {
                sensorGroup = parentSensor.createSubGroup(name.replace('.', '_'), name);
            } else if (parentSensor != sensorGroup.getParentProvider()) {
                sensorGroup.dispose();
                sensorGroup = parentSensor.createSubGroup(name.replace('.', '_'), name);
            }
        }
    }

    /**
     * Update metrics
     */
    protected void updateMetrics() {
        updateMetrics(onlineEngine.getMetricGroup());
    }

    /**
     * Mirrors updateSensors(), except that a failed group keeps no metric object at all.
     */
    private void updateMetrics(IMetricRegistryGroup parentMetric) {
        if (exception != null) {
            if (this.metricGroup != null) {
                metricGroup.dispose();
                metricGroup = null;
            }
        } else {
            if (metricGroup == null) {
                metricGroup = parentMetric.createSubGroup(name.replace('.', '_'), name);
            } else if (parentMetric != metricGroup.getParentProvider()) {
                metricGroup.dispose();
                metricGroup = parentMetric.createSubGroup(name.replace('.', '_'), name);
            }
        }
    }
}
