/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.runtime;

import com.garnolor.adt.core.IEwfEnvironment;

/**
 * Invocation service that resolves invoked workflows and plans in the given environment.
 */
public class ProcessorWorkflowInvocationService implements IWorkflowInvocationService {

    private final IEwfEnvironment environment;

    public ProcessorWorkflowInvocationService(IEwfEnvironment environment) {
        this.environment = environment;
    }

    public IEwfEnvironment getEnvironment() {
        return environment;
    }
}
