/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.variables;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Typed value of a workflow variable.
 */
public class VarValue {

    private final RuntimeDataType type;
    private final Object value;

    public VarValue(RuntimeDataType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public RuntimeDataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
