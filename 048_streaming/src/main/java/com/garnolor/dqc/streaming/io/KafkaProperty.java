package com.garnolor.dqc.streaming.io;

import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * One Kafka client setting of a step or service, e.g. "max.poll.records" = "100"; it is applied
 * over the settings of the connection.
 */
@BeanArrayItem(name = "property")
public class KafkaProperty extends com.garnolor.dqc.streaming.config.KafkaProperty {

    public KafkaProperty() {
    }

    public KafkaProperty(String key, String value) {
        super(key, value);
    }

    /**
     * Settings a service's consumer starts with: offsets are committed automatically, since the
     * service never commits them itself.
     *
     * @return a new array of the default consumer settings
     */
    public static KafkaProperty[] defaultConsumerServiceValues() {
        // A new array of new objects on each call, so changing one does not change later defaults;
        // offsets are committed once per second (1000 ms).
        return new KafkaProperty[] {
                new KafkaProperty("enable.auto.commit", "true"),
                new KafkaProperty("auto.commit.interval.ms", "1000")
        };
    }

    /**
     * Settings a producer starts with: a message is sent once all in-sync replicas have it.
     *
     * @return a new array of the default producer settings
     */
    public static KafkaProperty[] defaultProducerValues() {
        // linger.ms 1 lets the producer wait up to 1 ms to batch records before sending; a new
        // array on each call.
        return new KafkaProperty[] {
                new KafkaProperty("acks", "all"),
                new KafkaProperty("linger.ms", "1")
        };
    }
}
