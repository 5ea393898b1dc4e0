/*
 * Wraps one consumed Kafka record as a request, exposing the record value as the message body and
 * as a stream, and the record key as the key.
 */
package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.communication.auth.server.StandardIdentity;
import com.garnolor.dqc.io.commons.BaseRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.kafka.clients.consumer.ConsumerRecord;

/**
 * A kafka request.
 */
public class KafkaRequest extends BaseRequest implements IKafkaRequest {
    private ConsumerRecord<byte[], byte[]> consumerRecord;

    /**
     * Constructor.
     * @param consumerRecord kafka consumer record
     */
    public KafkaRequest(ConsumerRecord<byte[], byte[]> consumerRecord) {
        this.consumerRecord = consumerRecord;
    }

    /**
     * The stream is created on the first call and kept in the inherited field, so later calls
     * return the same stream, which continues from where reading stopped.
     */
    public InputStream getInputStream() throws IOException {
        if (inputStream == null) {
            byte[] arr =  getMessage();
            // ByteArrayInputStream accepts data as array bytes
            inputStream = new ByteArrayInputStream(arr);
        }
        return inputStream;
    }

    @Override
    public byte[] getMessage() {
        // value has a type byte[].
        return consumerRecord.value();
    }

    @Override
    public byte[] getKey() {
        // Kafka allows records without a key, and then this returns null.
        return consumerRecord.key();
    }

    @Override
    public IIdentity getUserIdentity() {
        // Every call returns a new identity object with the same fixed name.
        return new StandardIdentity("unknown");
    }
}
