/*
 * Group-by key component that adds a required name to the key expression inherited from
 * KeyComponent and displays itself as "name : expression". getExpression is overridden only to
 * attach annotations requiring a typed expression; it returns the parent's value unchanged.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

@DisplayExpression("${name} : ${expression}")
public class GroupByComponent extends KeyComponent {


    @Required
    @FillColumn
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    @DisplayName("label.expression")
    @Required
    @Expression(allowUntyped = false)
    public ExpressionWrapper getExpression() {
        return super.getExpression();
    }

    private String name;

}
