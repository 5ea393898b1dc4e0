/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.core;

import com.garnolor.adt.config.EwfVariables;

/**
 * A workflow: tasks joined by links, its variables and the condition deciding its final state.
 */
public interface IEwfExecutionWorkflow {

    IEwfTask[] getTasks();

    IEwfLink[] getLinks();

    EwfVariables.EwfVariable[] getVariableDefinitions();

    EwfVariables.EwfDerivedVariable[] getDerivedVariableDefinitions();

    String getFinalStateCondition();
}
