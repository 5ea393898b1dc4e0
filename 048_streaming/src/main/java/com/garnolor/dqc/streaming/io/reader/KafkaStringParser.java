/*
 * Decodes a Kafka message's bytes into a string using the step's encoding.
 */
package com.garnolor.dqc.streaming.io.reader;

import java.io.UnsupportedEncodingException;

/**
 * Read bytes as String
 */
public class KafkaStringParser implements IKafkaParser {
    public KafkaStringParser(StringInputFormat stringInputFormat) {

    }

    @Override
    public Object parse(byte[] message, String encoding, GenericGetter getter) throws UnsupportedEncodingException {
        // Ignores the getter, so every column receives the whole decoded message.
        return new String(message, encoding);
    }
}
