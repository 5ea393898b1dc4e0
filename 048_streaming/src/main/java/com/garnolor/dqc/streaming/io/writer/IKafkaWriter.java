/*
 * A writer turns records into key and body messages, passing each to the producer, and finish is
 * called after the last record.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.model.elements.data.IRecord;

public interface IKafkaWriter {
    void submit(byte[] key, IRecord rec, IKafkaProducer producer) throws Exception;

    void finish(IKafkaProducer producer) throws Exception;

    public interface IKafkaProducer {
        public void submit(byte[] key, byte[] body) throws Exception;
    }
}
