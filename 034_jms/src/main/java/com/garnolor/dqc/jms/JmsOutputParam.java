/*
 * Configuration bean for one named output parameter: a name, a string value and one of four value
 * types. All three are required, and the parameter is displayed as name = value.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${name} = ${value}")
public class JmsOutputParam {

    public enum JmsOutputParamType{
        STRING,
        INT,
        LONG,
        BOOLEAN
    }

    private String name;
    /**
     * Kept as a string whatever the type field says.
     */
    private String value;
    private JmsOutputParamType type;

    @Required
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Required
    public JmsOutputParamType getType() {
        return type;
    }

    public void setType(final JmsOutputParamType type) {
        this.type = type;
    }

    @Required
    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
