// Stand-in for the maker's AI library (com.garnolor.ai): where a feature's value comes from.
package com.garnolor.ai.commons.steps.column;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * Source of a feature value in a record: an expression, or a property of the JSON an expression gives.
 */
@AvailableImplementations({SimpleFeatureColumn.class, JsonFeatureColumn.class})
public interface FeatureColumn {

    ExpressionWrapper getExpression();

    void accept(FeatureColumnVisitor visitor);
}
