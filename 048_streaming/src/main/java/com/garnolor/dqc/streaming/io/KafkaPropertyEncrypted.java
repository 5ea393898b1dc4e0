package com.garnolor.dqc.streaming.io;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * Kafka client setting whose value, e.g. a SASL password, is kept encrypted in the plan.
 */
@BeanArrayItem(name = "property")
public class KafkaPropertyEncrypted extends KafkaProperty {

    /**
     * @return property value, stored encrypted
     */
    @Override
    @Password(encrypt = true)
    public String getValue() {
        // Only adds @Password(encrypt = true); the value is the parent's, unchanged.
        return super.getValue();
    }
}
