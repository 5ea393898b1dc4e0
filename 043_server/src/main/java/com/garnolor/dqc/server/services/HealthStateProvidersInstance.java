/*
 * Keeps two health-sensor subgroups in step with the server's path variables and registered data
 * sources. start creates each subgroup and a listener for it, calls that listener once to build
 * the first sensors, and then registers it for later changes. Each listener remembers what it last
 * saw in a name-keyed map. It keeps a sensor whose value is unchanged, replaces one whose value
 * changed, and disposes sensors whose names have gone. Each sensor runs a probe once at creation
 * and then on its refresh interval: for a path variable it checks that the file exists, and for a
 * data source it opens and closes a connection. stop removes and disposes both subgroups.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.config.IServerConfigListener;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.interfaces.to.PathVariableTO;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HealthStateProvidersInstance extends BaseServerComponentInstance {

    /**
     * These subgroup names are used both to create the groups in start and to find them again in
     * stop, so both must keep the same values.
     */
    private final static String PATHVARIABLES_SENSORGROUP = "pathVariables";
    private final static String DATASOURCES_SENSORGROUP = "dataSources";
    /**
     * The message keys are passed to setMessage along with an argument: the missing path, or the
     * SQL error text.
     */
    private final static String PATHVAR_FAILED_MESSAGE = "sensor.pathVarFailed.message";
    private final static String DATASOURCE_FAILED_MESSAGE = "sensor.dataSourceFailed.message";

    private IServerConfig serverConfig;

    private final HealthStateProviders configBean;

    public HealthStateProvidersInstance(IServerConfig serverConfig, ILogger logger, HealthStateProviders configBean) throws ConfigException {
        super(configBean, logger);
        this.serverConfig = serverConfig;
        this.configBean = configBean;
    }

    @Override
    public void start() throws Exception {
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        IHealthStatusProviderService hss = registry.findService(IHealthStatusProviderService.class);

        // The root provider creates the subgroup first, so every sensor the listener adds lands
        // under "Path Variables".
        IServerConfigListener variableSensorUpdater = createPathVariableSensorUpdater(hss.getRootSensorGroupProvider().createSubGroup(PATHVARIABLES_SENSORGROUP, "Path Variables"));
        // The listener is called by hand before it is registered, because registering alone would
        // leave the group empty until the config next changes.
        variableSensorUpdater.serverConfigChanged(); //to create initial set of sensors
        serverConfig.addServerConfigListener(variableSensorUpdater);

        IDatabaseSupport dbSupport = registry.findService(IDatabaseSupport.class);
        // The data-source subgroup and listener are set up the same way as the path-variable ones,
        // but the listener is registered with the database support service rather than the server
        // config.
        IDatabaseSupport.IDataSourceListener dataSourceSensorUpdater = createDataSourceSensorUpdater(hss.getRootSensorGroupProvider().createSubGroup(DATASOURCES_SENSORGROUP, "Database Connections"), dbSupport);
        dataSourceSensorUpdater.dataSourcesChange(); //to create initial set of sensors
        dbSupport.addListener(dataSourceSensorUpdater);
    }

    @Override
    public void stop() throws Exception {
        // Destroy sensor providers for path variables and data sources
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        IHealthStatusProviderService hss = registry.findService(IHealthStatusProviderService.class);
        // Each subgroup is removed from the root by name and then disposed. A null result means
        // there is no group to dispose.
        disposeSensorGroup(hss, DATASOURCES_SENSORGROUP);
        disposeSensorGroup(hss, PATHVARIABLES_SENSORGROUP);
    }

    private IServerConfigListener createPathVariableSensorUpdater(final ISensorGroupProvider group) {
        return new IServerConfigListener() {
            // Maps each variable name to the value its sensor was built for. This lets the next
            // change tell which sensors are unchanged, changed or removed.
            private final Map<String, String> current = new HashMap<String, String>();
            // Captured when start builds the listener, so later changes to the bean's interval do
            // not affect this listener.
            private final int refRate = configBean.getPathVariableRefreshRate();

            public void serverConfigChanged() throws RemoteException {
                // Starts as every name known so far. Each name seen in the new config is taken
                // out, so whatever is left at the end has disappeared. Example: with current
                // {A=/x, B=/y} and new A=/x, B=/z, C=/w, A is skipped, B's sensor is disposed and
                // rebuilt, C is created, and nothing is left to remove.
                Set<String> remove = new HashSet<String>(current.keySet());

                for (PathVariableTO pv : serverConfig.getPathVariables()) {
                    String name = pv.getName();
                    // remove.remove returns true only for a name that already had a sensor. A new
                    // name skips straight to creating a sensor.
                    if (remove.remove(name)) {
                        if (pv.getValue().equals(current.get(name))) {
                            continue; // don't change anything - this is still the same path variable instance
                        } else {
                            // this path variable has changed!
                            removeSensor(group, name);
                        }
                    }

                    // The map entry is updated before the sensor is created, so the map always
                    // holds the value the current sensor probes.
                    current.put(name, pv.getValue());
                    ISensorProvider sensor = group.createSensor(name, name);
                    initPathVariableSensor(sensor, pv, refRate);
                }

                // Names still in the set are dropped from the map, and their sensors are removed
                // from the group and disposed.
                removeSensors(group, remove, current);
            }

            public void doBackup(File backupDir) throws RemoteException {
                //ignored
            }
        };
    }

    private IDatabaseSupport.IDataSourceListener createDataSourceSensorUpdater(final ISensorGroupProvider group, final IDatabaseSupport dbSupport) {
        return new IDatabaseSupport.IDataSourceListener() {
            // The map holds the data-source object itself. A name counts as unchanged only when
            // the newly looked-up instance equals the stored one.
            private final Map<String, IDataSource> current = new HashMap<String, IDataSource>();
            private final int refRate = configBean.getDataSourceRefreshRate();

            public void dataSourcesChange() {
                // Same diff as the path-variable listener, but keyed by the registered data-source
                // names.
                Set<String> remove = new HashSet<String>(current.keySet());

                for (String name : dbSupport.getRegisteredDataSourceNames()) {
                    IDataSource ds = dbSupport.getDataSourceByName(name);
                    if (remove.remove(name)) {
                        // Equality here is IDataSource.equals, so a source registered again under
                        // the same name is rebuilt unless that method treats the two as equal.
                        if (ds.equals(current.get(name))) {
                            continue; // don't change anything - this is still the same data source instance
                        } else {
                            // this data source has changed!
                            removeSensor(group, name);
                        }
                    }

                    current.put(name, ds);
                    ISensorProvider sensor = group.createSensor(name, name);
                    initDataSourceSensor(sensor, ds, refRate);
                }

                removeSensors(group, remove, current);
            }
        };
    }

    /**
     * The refresh task reads the variable's value each time it runs, from the object captured when
     * the sensor was created. A changed value therefore reaches the sensor only through the
     * listener's rebuild.
     */
    private static void initPathVariableSensor(final ISensorProvider sensor, final PathVariableTO pathVar, int refRate) {
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                File f = new File(pathVar.getValue());
                // A missing file gives MAJOR_FAILURE, which is a lower severity than the
                // CRITICAL_FAILURE used for data sources. The message carries the path that was
                // checked.
                if (f.exists()) {
                    sensor.setState(HealthState.OK);
                    sensor.setMessage(null); //no message when state==OK
                } else {
                    sensor.setState(HealthState.MAJOR_FAILURE);
                    sensor.setMessage(PATHVAR_FAILED_MESSAGE, pathVar.getValue());
                }
            }
        };
        // The task runs once at once, so the sensor has a real state before its first scheduled
        // refresh.
        refreshTask.run();
        // The interval is in configured units times 1000; the default of 60 becomes 60000.
        sensor.setRefreshRunnable(refRate * 1000, refreshTask);
    }

    private static void initDataSourceSensor(final ISensorProvider sensor, final IDataSource ds, int refRate) {
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // A connection is opened and closed straight away just to prove the source is
                    // reachable. Only an SQLException marks the sensor as failed.
                    IConnection con = ds.getNonTransactionalConnection();
                    con.close();
                    sensor.setState(HealthState.OK);
                    sensor.setMessage(null); //no message when state==OK
                } catch (SQLException e) {
                    // The exception text becomes the message argument, so the sensor shows why the
                    // connection failed.
                    sensor.setState(HealthState.CRITICAL_FAILURE);
                    sensor.setMessage(DATASOURCE_FAILED_MESSAGE, e.getMessage());
                }
            }
        };
        refreshTask.run();
        sensor.setRefreshRunnable(refRate * 1000, refreshTask);
    }

    /**
     * Each name is removed from both the listener's map and the group. The map type is a wildcard
     * so both listeners, with their different map value types, can share this method.
     */
    protected static void removeSensors(ISensorGroupProvider group, Collection<String> names, Map<String, ?> current) {
        for (String name : names) {
            current.remove(name);
            removeSensor(group, name);
        }
    }

    private static void removeSensor(ISensorGroupProvider group, String name) {
        // removeSensor returns null if the group has no sensor of that name, and in that case
        // nothing is disposed.
        ISensorProvider sensor = group.removeSensor(name);
        if (sensor != null) {
            sensor.dispose();
        }
    }

    private static void disposeSensorGroup(IHealthStatusProviderService hss, String groupName) {
        ISensorGroupProvider sensor = hss.getRootSensorGroupProvider().removeSubGroup(groupName);
        if (sensor != null) {
            sensor.dispose();
        }
    }
}
