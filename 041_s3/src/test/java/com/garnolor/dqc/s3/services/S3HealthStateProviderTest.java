/*
 * Checks S3HealthStateProvider against a local S3 server. The test puts two services into a
 * ServiceRegistry: a health status service, and a support registry built from the local server's
 * runtime configuration. It hands the provider a proxy server config and then reads the sensors
 * the provider creates under the s3connections group. It covers a connection that answers, one
 * whose requests are refused, one whose server has gone, and removal of the group on stop.
 */
package com.garnolor.dqc.s3.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.s3.LocalS3;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.internal.health.HealthStatusService;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The S3 health sensors of a server whose runtime configuration names S3 connections on a local server.
 */
class S3HealthStateProviderTest {

    @Test
    void sensorPerConnectionShowsWhetherTheServerAnswers() throws Exception {
        try (LocalS3 s3 = new LocalS3()) {
            ServiceRegistry registry = new ServiceRegistry();
            HealthStatusService health = new HealthStatusService(new DevNullLogger());
            registry.registerService(IHealthStatusProviderService.class, health);
            // The contributed support registry is what carries the S3 connections named in the
            // local server's runtime configuration.
            registry.registerService(IContributedSupportRegistry.class,
                    RuntimeConfigurationHelper.createContributedSupportRegistry(s3.runtimeConfiguration()));
            // The proxy answers only getServiceRegistry and throws for any other method, so the
            // test fails if the provider reads anything else from the server config.
            IServerConfig serverConfig = (IServerConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {IServerConfig.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getServiceRegistry")) {
                            return registry;
                        }
                        throw new UnsupportedOperationException(method.getName());
                    });

            IServerComponentInstance instance = new S3HealthStateProvider().init(serverConfig, new DevNullLogger());
            instance.start();
            try {
                // Sensors are found by a path of the group name followed by the connection name.
                ISensor store = health.findSensor(new String[] {"s3connections", "store"});
                assertEquals(HealthState.OK, store.getState());
                assertNull(store.getMessageKey());

                ISensor denied = health.findSensor(new String[] {"s3connections", "denied"});
                assertEquals(HealthState.MAJOR_FAILURE, denied.getState());
                assertEquals("sensor.s3serviceFailed.message", denied.getMessageKey());

                // once the server is gone the request gets no answer at all
                s3.close();
                // The sensor is refreshed explicitly so that its state is taken again after the
                // server has closed.
                store.refresh();
                assertEquals(HealthState.CRITICAL_FAILURE, store.getState());
                assertEquals("sensor.s3clientFailed.message", store.getMessageKey());
            } finally {
                // Stopping in finally removes the sensors even when an assertion fails; the check
                // after it expects the whole group to be gone.
                instance.stop();
            }
            assertNull(health.getRootSensorGroup().getSubGroup("s3connections"));
        }
    }
}
