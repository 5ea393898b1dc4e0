/*
 * Ordering rule whose expression may use aggregate functions; it changes nothing but the
 * annotations on the inherited expression getter.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.components.OrderBy;

/**
 * Aggregate {@link OrderBy ordering rule}. Allows to use aggregate functions in expressions.
 */
public class AggregatingOrderBy extends OrderBy {

    /**
     * The override only re-annotates the getter as required and aggregate-capable; the value still
     * comes from OrderBy unchanged.
     */
    @Override
    @Required
    @Expression(allowAggregate = true)
    @DisplayName("label.expression")
    public ExpressionWrapper getExpression() {
        return super.getExpression();
    }
}
