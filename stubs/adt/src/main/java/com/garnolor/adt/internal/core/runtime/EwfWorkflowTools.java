/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.runtime;

import com.garnolor.adt.config.EwfVariables;
import com.garnolor.adt.core.IEwfExecutionWorkflow;
import com.garnolor.adt.variables.VarValue;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for running workflows.
 */
public class EwfWorkflowTools {

    /**
     * Returns the configured variables of the workflow with their values converted to their types;
     * a variable without a value is null. Variables without a name are skipped.
     *
     * @throws IllegalArgumentException when a value does not convert to its variable's type
     */
    public static Map<String, VarValue> populateConfigVariables(IEwfExecutionWorkflow workflow) {
        Map<String, VarValue> vars = new LinkedHashMap<>();
        EwfVariables.EwfVariable[] defs = workflow.getVariableDefinitions();
        if (defs == null) {
            return vars;
        }
        for (EwfVariables.EwfVariable def : defs) {
            if (def.getName() == null) {
                continue;
            }
            RuntimeDataType type = RuntimeDataType.valueOf(def.getType());
            Object value = null;
            if (def.getValue() != null) {
                try {
                    value = ReflectionUtil.convertToType(def.getValue(), type.getTypeClass());
                } catch (ReflectionException e) {
                    throw new IllegalArgumentException("Bad value of variable '" + def.getName() + "'.", e);
                }
            }
            vars.put(def.getName(), new VarValue(type, value));
        }
        return vars;
    }
}
