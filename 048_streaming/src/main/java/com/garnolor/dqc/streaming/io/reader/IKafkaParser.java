package com.garnolor.dqc.streaming.io.reader;

/**
 * Turns one raw Kafka message into the value of the single output column.
 */
public interface IKafkaParser {

    /**
     * Performs message parsing and returns column value.
     *
     * @param message message buffer to parse
     * @param charset character set name
     * @param getter message attribute getter
     * @return column value
     */
    Object parse(byte[] message, String charset, GenericGetter getter) throws Exception;
}
