package com.garnolor.dqc.gdr.copybook.model;

/**
 * Level-88 condition name attached to the field above it, with the value (or list of values) it
 * stands for.
 */
public class CbConstant {

    /**
     * Both fields are set only in the constructor; there are no setters.
     */
    private String name;
    private Object value;

    public CbConstant(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
