/*
 * Holds the configuration of an expression used by a component step: its return type and the end
 * points whose columns it may read. ComponentStepInterface turns those end points into dot sources
 * for a compiler.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.commons.type.DataType;

/**
 * Configuration of an expression used in ComponentStep
 */
public class ComponentStepExpression {
    private DataType returnType;
    private ComponentStepEndPoint[] dotSources;

    public DataType getReturnType() {
        return returnType;
    }

    public void setReturnType(DataType returnTypes) {
        this.returnType = returnTypes;
    }

    public ComponentStepEndPoint[] getDotSources() {
        return dotSources;
    }

    public void setDotSources(ComponentStepEndPoint[] dotSources) {
        this.dotSources = dotSources;
    }
}
