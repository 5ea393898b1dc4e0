/*
 * Mutable definition of one column: its name, its RuianColumnType, and whether it is the primary
 * key or the parent key. RecordSerializer reads these values to build and pick parse strategies.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.commons.util.AssertUtil;

public class ColumnDef {

    private String name;

    private RuianColumnType type;

    private boolean primaryKey;

    private boolean parentKey;

    /**
     * Asserts that the name was set, so reading a definition before setName fails the assertion
     * instead of returning null.
     */
    public String getName() {
        AssertUtil.assertNotNull(name, "CODE: name not defined");
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RuianColumnType getType() {
        return type;
    }

    public void setType(RuianColumnType type) {
        this.type = type;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isParentKey() {
        return parentKey;
    }

    public void setParentKey(boolean parentKey) {
        this.parentKey = parentKey;
    }

}
