package com.garnolor.dqc.streaming;

import com.garnolor.dqc.io.commons.IRequest;

/**
 * Represents a Kafka request.
 */
public interface IKafkaRequest extends IRequest {

    /**
     * Returns the message - body.
     * @return the message body.
     */
    byte[] getMessage();

    /**
     * Returns the message key.
     * @return the message key.
     */
    byte[] getKey();

}
