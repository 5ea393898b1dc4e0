package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Server component used for communication in processes using Kafka.
 */
@ServerComponent(category=@ServerComponentCategory("server.component.category.server"))
public class KafkaProviderComponent extends BaseServerComponent {

    /**
     * Constant with name of capability provides by this component.
     */
    public final static String CAPABILITY_NAME = "KafkaProviderService";

    /**
     * Starts as an empty array so a component with no configured resources yields no connections
     * instead of failing on null.
     */
    private KafkaResource[] kafkaResources = new KafkaResource[0];

    /**
     * Sets the Kafka streaming service.
     * @param kafkaResources activated Kafka
     */
    public void setKafkaResources(KafkaResource[] kafkaResources) {
        this.kafkaResources = kafkaResources;
    }

    /**
     * Returns activated Kafka streaming resources.
     * @return streaming resources
     */
    public KafkaResource[] getKafkaResources() {
        return kafkaResources;
    }


    /**
     * @return name of the "kafka" capability
     */
    @Override
    public String[] providedCapabilities() {
        // Other parts of the server look up this component by this capability name, so renaming
        // the constant changes what they must ask for.
        return new String[] { CAPABILITY_NAME };
    }

    /**
     * Creates a new server component instance.
     * @param serverConfig entry point of the server configuration
     * @param logger logger
     * @return a new server component instance
     */
    @Override
    public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger) throws ConfigException {
        // A new instance is built on each init call, and each one registers its own provider
        // service.
        return new KafkaProviderComponentInstance(serverConfig, logger, this);
    }
}
