// Stand-in for the maker's AI library (com.garnolor.ai): a feature read by an expression.
package com.garnolor.ai.commons.steps.column;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * The feature value is the value of an expression over the record.
 */
public class SimpleFeatureColumn implements FeatureColumn {

    private ExpressionWrapper expression;

    public SimpleFeatureColumn() {
    }

    @Override
    @Required
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    @Override
    public void accept(FeatureColumnVisitor visitor) {
        visitor.visit(this);
    }
}
