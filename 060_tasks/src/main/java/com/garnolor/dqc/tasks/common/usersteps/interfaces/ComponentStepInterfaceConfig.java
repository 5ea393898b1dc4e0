/*
 * Holds a component step's configured end points and parameters as plain arrays behind bean
 * accessors; ComponentStepInterface reads both and accepts a null parameter array.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

/**
 * The interface of a component step
 */

public class ComponentStepInterfaceConfig {
    private ComponentStepEndPoint[] endPoints;

    private ComponentStepParameter[] parameters;

    public ComponentStepParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(ComponentStepParameter[] parameters) {
        this.parameters = parameters;
    }

    public ComponentStepEndPoint[] getEndPoints() {
        return endPoints;
    }

    public void setEndPoints(ComponentStepEndPoint[] endPoints) {
        this.endPoints = endPoints;
    }
}
