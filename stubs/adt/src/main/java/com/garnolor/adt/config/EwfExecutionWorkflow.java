/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.config;

/**
 * Configuration of a workflow: its tasks, variables and the condition deciding its final state.
 * The links are kept by the workflow model.
 */
public class EwfExecutionWorkflow {

    private EwfTask[] tasks = new EwfTask[0];
    private EwfVariables variables = new EwfVariables();
    private String finalStateCondition;

    public EwfTask[] getTasks() {
        return tasks;
    }

    public void setTasks(EwfTask[] tasks) {
        this.tasks = tasks;
    }

    public EwfVariables getVariables() {
        return variables;
    }

    public void setVariables(EwfVariables variables) {
        this.variables = variables;
    }

    public String getFinalStateCondition() {
        return finalStateCondition;
    }

    public void setFinalStateCondition(String finalStateCondition) {
        this.finalStateCondition = finalStateCondition;
    }
}
