/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.runtime;

import com.garnolor.adt.core.IEwfEnvironment;
import com.garnolor.adt.core.IEwfExecutionContext;
import com.garnolor.adt.expression.IEwfExpressionSupport;
import com.garnolor.adt.variables.IEwfVariableSupport;
import com.garnolor.adt.variables.VarValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of one workflow execution. It holds the variable and expression supports over the given
 * variables; other services are registered by the caller. Services not found here are looked up in
 * the parent context.
 */
public class EwfExecutionContext implements IEwfExecutionContext {

    private final String id;
    private final String workflowId;
    private final IEwfEnvironment environment;
    private final IEwfExecutionContext parent;
    private final String finalStateCondition;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public EwfExecutionContext(String id, String workflowId, IEwfEnvironment environment, Map<String, VarValue> variables,
            IEwfExecutionContext parent, String finalStateCondition) {
        this.id = id;
        this.workflowId = workflowId;
        this.environment = environment;
        this.parent = parent;
        this.finalStateCondition = finalStateCondition;
        EwfVariableSupport variableSupport = new EwfVariableSupport(variables);
        registerService(IEwfVariableSupport.class, variableSupport);
        registerService(IEwfExpressionSupport.class, new EwfExpressionSupport(variableSupport));
    }

    public <T> void registerService(Class<T> serviceClass, T service) {
        services.put(serviceClass, service);
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null && parent != null) {
            return parent.getService(serviceClass);
        }
        return serviceClass.cast(service);
    }

    public IEwfEnvironment getEnvironment() {
        return environment;
    }

    public String getId() {
        return id;
    }

    public String getWorkflowId() {
        return workflowId;
    }

    public String getFinalStateCondition() {
        return finalStateCondition;
    }
}
