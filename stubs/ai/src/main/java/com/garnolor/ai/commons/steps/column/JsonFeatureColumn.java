// Stand-in for the maker's AI library (com.garnolor.ai): a feature read from a JSON property.
package com.garnolor.ai.commons.steps.column;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * The feature value is a property of the JSON object that an expression over the record gives.
 */
public class JsonFeatureColumn implements FeatureColumn {

    private ExpressionWrapper expression;
    private String property;

    public JsonFeatureColumn() {
    }

    @Override
    @Required
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

    @Required
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    @Override
    public void accept(FeatureColumnVisitor visitor) {
        visitor.visit(this);
    }
}
