package com.garnolor.dqc.api.kafka;

import com.garnolor.dqc.api.model.ICoreServiceApi;
import com.garnolor.dqc.api.model.environment.IKafkaResourceApi;

import java.io.IOException;

/**
 * This interface is provides operations to obtain a {@link IKafkaServiceConnectionApi}
 */
public interface IKafkaServiceApi extends ICoreServiceApi {
    /**
     * Identifies this interface among the core service interfaces; it must stay distinct from
     * every other apiId, like the 30001 and 30002 used by the connection and topic interfaces.
     * Each connection returned by connect must be closed by the caller.
     */
    long apiId = 30000;

    /**
     * This method returns a connection to Kafka cluster. This connection
     * needs to be closed by callee to release associated resources.
     * @param resource the resource containing details about the Kafka cluster to be connected to
     * @return a connection to the specified Kafka cluster
     * @throws IOException if an error occurs
     */
    IKafkaServiceConnectionApi connect(IKafkaResourceApi resource) throws IOException;
}
