package com.garnolor.dqc.processor.bin.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;

/**
 * Same as the plain property, but its value is kept encrypted in the configuration.
 */
@BeanArrayItem(
    name = "property"
)
public class DataSourceConfigPropertyEncrypted extends DataSourceConfigProperty {

    /**
     * @return property value, stored encrypted
     */
    @Override
    @Password(encrypt = true)
    public String getValue() {
        // Storage is unchanged; the override exists only to carry the encryption annotation on the
        // getter.
        return super.getValue();
    }
}
