/*
 * Configuration bean for a named rule holding a required expression that must return a boolean;
 * both are plain getter and setter properties.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * The rule is displayed by its name.
 */
@DisplayExpression("${name}")
public class RefMatchRule {

    private String             name;
    private ExpressionWrapper  expression;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The annotations require a value and a boolean result type.
     */
    @Required
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }
}
