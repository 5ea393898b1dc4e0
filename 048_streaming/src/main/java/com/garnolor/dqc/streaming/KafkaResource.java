package com.garnolor.dqc.streaming;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;

/**
 * Represents a class annotated a name of a kafka connection resource.
 */
@Required
@Server(type = "kafka")
@BeanArrayItem(name = "string")
public class KafkaResource extends PrimitiveConfigElement {

    /**
     * Constructor.
     * @param value a name of the kafka resource.
     */
    public KafkaResource(String value) {
        super(value);
    }
}
