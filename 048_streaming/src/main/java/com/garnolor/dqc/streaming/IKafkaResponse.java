package com.garnolor.dqc.streaming;

import com.garnolor.dqc.io.commons.IResponse;

import java.io.IOException;

/**
 * Represents a Kafka response.
 */
public interface IKafkaResponse extends IResponse {
    /**
     * Returns name of the output topic for the response.
     * @return name of the output topic
     */
    String getOutputTopic();

    /**
     * Returns the Kafka response body.
     * @return the body
     * @throws IOException if there is any problem when writing the response output stream
     */
    byte[] getBody() throws IOException;
}
