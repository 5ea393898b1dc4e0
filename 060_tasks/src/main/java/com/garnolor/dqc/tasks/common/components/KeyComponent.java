/*
 * Holds the single expression of one key component; KeyComponentRuntime compiles it, and its text
 * form feeds Key.toString.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

@DisplayExpression("${expression}")
public class KeyComponent {
    private ExpressionWrapper expression;

    @DisplayName("label.expression")
    @Required
    @Expression(simple = true)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expr) {
        this.expression = expr;
    }

    @Override
    public String toString() {
        // A missing expression renders as an empty string, so Key.toString shows an empty slot,
        // e.g. "a::b" for a null middle component.
        return (expression == null) ? "" : expression.toString();
    }
}
