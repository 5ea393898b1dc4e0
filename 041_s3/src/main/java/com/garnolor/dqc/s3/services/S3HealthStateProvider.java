/*
 * Publishes one health sensor per registered S3 resource under a shared "s3connections" sensor
 * group. The component bean holds the probe interval in seconds, and init builds an instance bound
 * to that bean. On start, the instance looks up the health status service and the contributed S3
 * support, builds a client per resource and installs a task that probes the client with
 * listBuckets. On stop, it removes the group by the same key and disposes it. Each probe maps
 * success to OK, a service-side error to MAJOR_FAILURE and a client-side error to
 * CRITICAL_FAILURE.
 */
package com.garnolor.dqc.s3.services;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.garnolor.dqc.commons.annotations.Range;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.s3.config.IS3Support;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.s3.hadoop.AtaS3Utils;
import com.garnolor.dqc.s3.hadoop.S3Compatible;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.spi.IHealthStatusProviderService;
import com.garnolor.dqc.server.health.spi.ISensorGroupProvider;
import com.garnolor.dqc.server.health.spi.ISensorProvider;
import com.garnolor.dqc.server.services.BaseServerComponent;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;

import java.io.IOException;

@ServerComponent(category = @ServerComponentCategory("server.component.category.monitoring"), order = 70)
public class S3HealthStateProvider extends BaseServerComponent {
    private static final String S3_CONNECTION_SENSORGROUP = "s3connections";

    private static final String S3_SERVICE_FAILED_MESSAGE = "sensor.s3serviceFailed.message";

    private static final String S3_CLIENT_FAILED_MESSAGE = "sensor.s3clientFailed.message";

    private int pathVariableRefreshRate = 60;

    /**
     * Interval in seconds between sensor probes; it is multiplied by 1000 when the refresh
     * runnable is registered, so the default of 60 becomes 60000 ms.
     */
    private int dataSourceRefreshRate = 60;

    @Range(lowerBound = 0)
    public int getDataSourceRefreshRate() {
        return dataSourceRefreshRate;
    }

    public void  setDataSourceRefreshRate(final int dataSourceRefreshRate) {
        this.dataSourceRefreshRate = dataSourceRefreshRate;
    }

    /**
     * Each call yields a new instance that keeps a reference to this bean and reads the refresh
     * rate from it when sensors are created during start.
     */
    public IServerComponentInstance init(final IServerConfig serverConfig, final ILogger logger) throws ConfigException {
        return new S3HealthStateProviderInstance(serverConfig, logger, this);
    }

    private static class S3HealthStateProviderInstance extends BaseServerComponentInstance {
        private final IServerConfig serverConfig;

        private final S3HealthStateProvider configBean;


        public S3HealthStateProviderInstance(final IServerConfig serverConfig, final ILogger logger, final S3HealthStateProvider configBean) throws ConfigException {
            super(configBean, logger);
            this.serverConfig = serverConfig;
            this.configBean = configBean;
        }

        @Override
        public void start() throws Exception {
            final ServiceRegistry registry = serverConfig.getServiceRegistry();
            final IHealthStatusProviderService hss = registry.findService(IHealthStatusProviderService.class);
            createAmazonS3Sensors(hss);
        }

        @Override
        public void stop() throws Exception {
            final ServiceRegistry registry = serverConfig.getServiceRegistry();
            final IHealthStatusProviderService hss = registry.findService(IHealthStatusProviderService.class);
            disposeAmazonS3Sensors(hss);
        }

        /**
         * The group is created before the support check, so even without S3 support an empty
         * "s3connections" group exists for stop to remove.
         */
        private void createAmazonS3Sensors(final IHealthStatusProviderService hss) throws IOException {
            final ServiceRegistry registry = serverConfig.getServiceRegistry();
            final IContributedSupportRegistry contributedConfigRegistry = registry.findService(IContributedSupportRegistry.class);
            final IS3Support s3support = contributedConfigRegistry.getSupport(IS3Support.class);

            final ISensorGroupProvider group = hss.getRootSensorGroupProvider().createSubGroup(S3_CONNECTION_SENSORGROUP, "AWS-S3 Connections");

            if(s3support == null)
                return;

            for(final String s3resourceName : s3support.getRegisteredS3ResourcesNames()) {
                final S3Resource res = s3support.getS3ByName(s3resourceName);
                // The resource name serves as both the sensor key and its display label.
                final ISensorProvider sensor = group.createSensor(res.getName(), res.getName());
                final BasicAWSCredentials awsCreds = new BasicAWSCredentials(res.getAccessKey(), res.getSecretKey());
                // Other compatible kinds are reached at their configured endpoint, as the resource provider does.
                final AmazonS3 s3Client = res.getS3Compatible() == S3Compatible.AWS ? new AmazonS3Client(awsCreds)
                        : AtaS3Utils.createMinIOClient(res.getAccessKey(), res.getSecretKey(), null, null, res.getEndpoint());

                // Each task captures its own client and sensor, so one resource failing never
                // changes another resource's sensor.
                final Runnable refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Listing buckets needs both valid credentials and a reachable
                            // endpoint, so any successful response proves the connection works.
                            s3Client.listBuckets();
                            sensor.setState(HealthState.OK);
                            // Clearing the message drops the error text left by an earlier failed
                            // probe.
                            sensor.setMessage(null);
                        } catch (AmazonServiceException ase) {
                            sensor.setState(HealthState.MAJOR_FAILURE);
                            sensor.setMessage(S3_SERVICE_FAILED_MESSAGE, ase.getMessage());
                        } catch (AmazonClientException ace) {
                            sensor.setState(HealthState.CRITICAL_FAILURE);
                            sensor.setMessage(S3_CLIENT_FAILED_MESSAGE, ace.getMessage());
                        }
                    }
                };

                // run once right away so the sensor starts with a real state
                refreshTask.run();
                // Converts seconds to milliseconds; for example, a rate of 30 schedules the task
                // every 30000 ms.
                sensor.setRefreshRunnable(configBean.getDataSourceRefreshRate() * 1000, refreshTask);
            }
        }

        private void disposeAmazonS3Sensors(final IHealthStatusProviderService hss) {
            // The null check covers stop being called when no group is registered under the key.
            final ISensorGroupProvider group = hss.getRootSensorGroupProvider().removeSubGroup(S3_CONNECTION_SENSORGROUP);
            if (group != null) {
                group.dispose();
            }
        }
    }

}
