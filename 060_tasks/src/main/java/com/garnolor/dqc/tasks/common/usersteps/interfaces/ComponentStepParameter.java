package com.garnolor.dqc.tasks.common.usersteps.interfaces;

/**
 * Configuration of a parameter of a component step: the step property it stands for and, for an
 * expression parameter, the expression's return type and dot sources.
 */
public class ComponentStepParameter {
    private String propertyName;
    /**
     * Used for an expression parameter, per the class description. Otherwise it may stay null.
     */
    private ComponentStepExpression expression;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public ComponentStepExpression getExpression() {
        return expression;
    }

    public void setExpression(ComponentStepExpression expression) {
        this.expression = expression;
    }
}
