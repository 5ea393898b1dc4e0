/*
 * Variant of the data source property whose value getter carries Password(encrypt = true) while
 * still returning the inherited value.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.commons.annotations.Password;

public class DataSourceConfigurationPropertyEncryptedTO extends DataSourceConfigurationPropertyTO {

    /**
     * @return encrypted property value
     */
    @Override
    @Password(encrypt = true)
    public String getValue() {
        return super.getValue();
    }
}
