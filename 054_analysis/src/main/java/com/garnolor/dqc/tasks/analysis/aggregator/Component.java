/*
 * Group-by key component of an aggregation set: the inherited key expression paired with the name
 * of the result column that receives its value. The runtime builds a KeyComponentRuntime from it
 * for the group key, and AggregationSet validates its expression itself against that column's
 * type.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

@DisplayExpression("${name} : ${expression}")
public class Component extends KeyComponent implements IColumnDef {

    private String name;

    @Override
    @Required
    @FillColumn
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @DisplayName("label.expression")
    @Required
    @Expression(allowUntyped = false)
    @DoNotValidate
    @Override
    public ExpressionWrapper getExpression() {
        return super.getExpression();
    }

}
