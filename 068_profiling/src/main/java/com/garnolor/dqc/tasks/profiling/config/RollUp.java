/*
 * Bean for a named expression whose result is rolled up. The name is shown first through its
 * display priority, and the expression is required and must not be untyped.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

public class RollUp {
    private String name;
    private ExpressionWrapper expression;

    @DisplayPriority(priority = 10)
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @Expression(allowUntyped = false)
    public ExpressionWrapper getExpression() {
        return this.expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }
}
