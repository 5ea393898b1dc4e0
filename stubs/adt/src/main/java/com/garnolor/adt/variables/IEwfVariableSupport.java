/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.variables;

import java.util.Map;

/**
 * Variables of a running workflow.
 */
public interface IEwfVariableSupport {

    void setVariableValue(String name, VarValue value);

    /**
     * @return all variables by name, in the order they were set
     */
    Map<String, VarValue> getVariables();
}
