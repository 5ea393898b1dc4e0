/*
 * Bean for one key and value client setting of a Kafka connection, with a no-argument constructor
 * and setters so it can be filled as a bean.
 */
package com.garnolor.dqc.streaming.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * One Kafka client setting of a connection, given by key and value, e.g. "security.protocol" = "SSL".
 */
@DisplayExpression("${key}")
@BeanArrayItem(name = "property")
public class KafkaProperty {

    private String key;
    private String value;

    public KafkaProperty() {
    }

    public KafkaProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Only the key is marked required, so the value may stay null.
     */
    @Required
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
