/*
 * Configuration bean for one group of the selector step: a name, an optional boolean condition,
 * the key components that form the grouping key, and the results to compute per key. Each array
 * setter turns null into an empty array, so the array getters never return null. The condition is
 * the only field left null when unset.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

/**
 * Key grouping step element.
 */
public class Group {
    private String name;
    /**
     * Left null when unset; GroupRuntime compiles it with Literal.TRUE as the fallback expression.
     */
    private ExpressionWrapper when;
    private KeyComponent[] components = new KeyComponent[0];
    /**
     * Group-specific results; at runtime they come before the step's common results in the same
     * array.
     */
    private Result[] results = new Result[0];

    @DisplayPriority(priority=10)
    public String getName() {
        return name;
    }

    public void setName(String n) {
        this.name = n;
    }

    @DisplayName("label.keyComponents")
    @Expanded
    @Required
    public KeyComponent[] getComponents() {
        return components;
    }

    public void setComponents(KeyComponent[] components) {
        this.components = components != null ? components : new KeyComponent[0];
    }

    @DisplayName("label.group.results")
    @Expanded
    public Result[] getResults() {
        return results;
    }

    public void setResults(Result[] results) {
        this.results = results != null ? results : new Result[0];
    }

    @DisplayName("label.condition")
    @Expression(returnType=DataTypeEnum.BOOLEAN)
    @ColumnWidth(30)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }
}
