/*
 * Holds one aggregated output column of an aggregation set: the name of the result column to fill
 * and the expression that computes it. The runtime compiles the expression and wraps a
 * non-aggregating one so it can still be accumulated per group.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

@DisplayExpression("${name} : ${expression}")
public class Aggregation implements IColumnDef {

    private String name;
    private ExpressionWrapper expression;

    @Override
    @Required
    @FillColumn
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    @DisplayName("label.expression")
    @Required
    @Expression(allowUntyped = false)
    @FillColumn(false)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(final ExpressionWrapper expr) {
        expression = expr;
    }

}
