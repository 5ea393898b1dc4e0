package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.commons.type.DataType;

/**
 * Configuration of a column of a component step end point
 */
public class ComponentStepColumn {
    private String name;
    /**
     * Both fields start null and nothing here checks them.
     */
    private DataType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }
}
