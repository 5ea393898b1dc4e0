/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.runtime;

import com.garnolor.adt.variables.IEwfVariableSupport;
import com.garnolor.adt.variables.VarValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Variables of one workflow execution, kept in the order they were set.
 */
public class EwfVariableSupport implements IEwfVariableSupport {

    private final Map<String, VarValue> variables = new LinkedHashMap<>();

    public EwfVariableSupport(Map<String, VarValue> initial) {
        if (initial != null) {
            variables.putAll(initial);
        }
    }

    @Override
    public void setVariableValue(String name, VarValue value) {
        variables.put(name, value);
    }

    @Override
    public Map<String, VarValue> getVariables() {
        return Collections.unmodifiableMap(variables);
    }
}
