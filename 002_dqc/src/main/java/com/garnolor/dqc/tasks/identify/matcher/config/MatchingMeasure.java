/*
 * A single named matching measure: a name plus an expression, both marked required, with the name
 * also used as the display text. MatchingMeasures trims the name and turns each measure into a
 * column of that name, typed by the expression's result. A measure whose name is blank or whose
 * expression does not compile gets no column.
 */
package com.garnolor.dqc.tasks.identify.matcher.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * A configuration of element matching measure.
 */
@DisplayExpression("${name}")
public class MatchingMeasure {

    private String name;
    private ExpressionWrapper expression;

    /**
     * Returns name usable in patterns.
     *
     * @return name
     */
    @Required
    @ColumnDefinition
    @DisplayPriority(priority = 10)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @Expression()
    @FillColumn(false)
    @DisplayPriority(priority = 20)
    public ExpressionWrapper getExpression() {
        return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
        this.expression = expression;
    }

}
