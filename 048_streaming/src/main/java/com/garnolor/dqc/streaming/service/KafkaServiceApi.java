/*
 * Bridges the public API to the streaming services: connect copies the name, connect string and
 * converted properties of the API resource into a KafkaConnectionResource, opens it through the
 * held IKafkaService and wraps the result in a KafkaServiceConnectionApi.
 */
package com.garnolor.dqc.streaming.service;

import com.garnolor.dqc.api.kafka.IKafkaServiceApi;
import com.garnolor.dqc.api.kafka.IKafkaServiceConnectionApi;
import com.garnolor.dqc.api.model.environment.IKafkaResourceApi;
import com.garnolor.dqc.streaming.config.KafkaConnectionResource;
import com.garnolor.dqc.streaming.config.KafkaProperty;
import com.garnolor.dqc.streaming.config.KafkaResourceConfig;

import java.io.IOException;

/**
 * API to create Kafka service.
 */
public class KafkaServiceApi implements IKafkaServiceApi {

    private final IKafkaService service;

    /**
     * Constructor, creates default service.
     * 
     */
    public KafkaServiceApi() {
        this(new KafkaService());
    }

    /**
     * Constructor, user provides own implementation of services.
     * 
     * @param service The Kafka service.
     */
    public KafkaServiceApi(IKafkaService service) {
        this.service = service;
    }

    @Override
    public IKafkaServiceConnectionApi connect(IKafkaResourceApi resource) throws IOException {
        String name = resource.getName();
        String connectString = resource.getConnectString();
        // The properties are converted before the resource is built because
        // KafkaConnectionResource takes KafkaProperty values, not the API's form.
        KafkaProperty[] properties = KafkaResourceConfig.toKafkaProperties(resource.getProperties());
        KafkaConnectionResource kafkaResource = new KafkaConnectionResource(name, connectString, properties);
        // The returned wrapper owns the admin client of the new connection; closing the wrapper
        // closes that client.
        return new KafkaServiceConnectionApi(service.connect(kafkaResource));
    }
}
