/*
 * Reports whether each JMS connection resource can be reached, using one health sensor per
 * resource. The constructor builds one filterless JmsConnector per resource and a "jmsConnections"
 * sensor subgroup. start creates a sensor per connector and attaches a probe that connects and
 * immediately disconnects, and stop disposes the subgroup.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

public class JmsProviderHealthSensor {
    private ILogger logger;
    /**
     * Keyed by resource; resources that are equal under equals end up sharing a single connector.
     */
    private final Map<JmsConnectionResource, JmsConnector> connectors;
    private final ISensorGroupProvider jmsSensorGroup;
    private final int healthStateRefreshRate;

    JmsProviderHealthSensor(Collection<JmsConnectionResource> connections, ILogger logger, ServiceRegistry serviceRegistry, int healthStateRefreshRate) throws NamingException {
        this.connectors = new HashMap<JmsConnectionResource, JmsConnector>();
        this.logger = logger;
        this.healthStateRefreshRate = healthStateRefreshRate;
        for (JmsConnectionResource connection : connections) {
            JmsConnector jmsConnector = new JmsConnector(connection, null);
            connectors.put(connection, jmsConnector);
        }

        IHealthStatusProviderService hss = serviceRegistry.findService(IHealthStatusProviderService.class);
        jmsSensorGroup = hss.getRootSensorGroupProvider().createSubGroup("jmsConnections", "JMS Connections");
    }

    void start() {

        for (final Map.Entry<JmsConnectionResource, JmsConnector> entry : connectors.entrySet()) {
            final ISensorProvider sensor = jmsSensorGroup.createSensor(entry.getKey().getName(), entry.getKey().getName());
            // probes the connection by connecting and disconnecting
            Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception from either step marks the sensor as a critical failure
                        // with the exception's message. After a failed close, disconnect still
                        // clears the connection, so the next run can connect again.
                        entry.getValue().connect();
                        entry.getValue().disconnect();
                        sensor.setState(HealthState.OK);
                        sensor.setMessage(null);
                    } catch (Exception e) {
                        sensor.setState(HealthState.CRITICAL_FAILURE);
                        sensor.setMessage("sensor.jms.failed", e.getMessage());
                    }
                }
            };
            // Run once right away, so each sensor has a state before the first scheduled refresh.
            refreshTask.run();
            // The rate is multiplied by 1000 before being handed over; for example, a rate of 60
            // is passed as 60000.
            sensor.setRefreshRunnable(healthStateRefreshRate * 1000, refreshTask);
        }
    }

    void stop() {
        jmsSensorGroup.dispose();
    }
}
