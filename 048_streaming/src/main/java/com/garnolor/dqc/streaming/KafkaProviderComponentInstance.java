package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponentInstance;
import com.garnolor.dqc.streaming.config.IKafkaSupport;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;

import java.util.ArrayList;

/**
 * Instance of server component to communication in processes using Kafka.
 */
public class KafkaProviderComponentInstance extends BaseServerComponentInstance {

    private IServerConfig serverConfig;
    private IStreamingProviderService streamingProvider;

    /**
     * Constructor.
     * @param serverConfig entry point of the server configuration
     * @param logger       logger
     * @param configBean   a parent configuration object
     */
    public KafkaProviderComponentInstance(IServerConfig serverConfig, ILogger logger, KafkaProviderComponent configBean) throws ConfigException {
        super(configBean, logger);
        this.serverConfig = serverConfig;

        // The support registry must be in the service registry before this component is built; if
        // a resource name is unknown, the result depends on the Kafka support lookup.
        IContributedSupportRegistry csr = serverConfig.getServiceRegistry().findService(IContributedSupportRegistry.class);
        IKafkaSupport kafkaSupport = csr.getSupport(IKafkaSupport.class);
        ArrayList<KafkaConnectionResource> connectionResources = new ArrayList();
        for (KafkaResource kafkaResource : configBean.getKafkaResources()) {
            // The resource name is taken from the config element's string form.
            KafkaConnectionResource connection = kafkaSupport.getResource(kafkaResource.toString());
            connectionResources.add(connection);
        }
        KafkaConnectionResource[] connections = connectionResources.toArray(new KafkaConnectionResource[0]);

        this.streamingProvider = new KafkaProviderServiceImpl(getLogger(), connections);
        // The provider becomes visible to other components here, before start has run its thread
        // pool.
        serverConfig.getServiceRegistry().registerService(IStreamingProviderService.class, streamingProvider);
    }

    /**
     * Starts all threads of the server component.
     */
    @Override
    public void start() throws Exception {
        streamingProvider.start();
    }

    /**
     * Stops all threads of the server component.
     * @throws Exception if there is any problem during stopping process.
     */
    @Override
    public void stop() throws Exception {
        // The service is removed from the registry before stopping, so no new lookups find a
        // provider whose pool is shutting down.
        serverConfig.getServiceRegistry().removeService(IStreamingProviderService.class);
        streamingProvider.stop();
    }
}
