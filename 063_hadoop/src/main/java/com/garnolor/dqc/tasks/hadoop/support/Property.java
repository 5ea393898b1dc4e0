package com.garnolor.dqc.tasks.hadoop.support;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * One Hadoop configuration setting of a cluster, given by name and value, e.g. "fs.defaultFS" = "file:///".
 */
@DisplayExpression("${name}")
public class Property {

    private String name;
    private String value;

    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the name, the value is not marked required and may be left null.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
