/*
 * Holds one string value and its frequency for the string set column generator, with the frequency
 * starting at 1 and the item displayed by its value. Unlike the pattern item, the value carries no
 * Required annotation, so it may stay null.
 */
package com.garnolor.dqc.tasks.generator.beans;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;

/**
 * Description of the values used in the string set column generator.
 */
@DisplayExpression("${value}")
public class ColumnGeneratorStringSetItem {
    private String value;

    private Integer frequency = 1;

    @DisplayPriority(priority = 50)
    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @DisplayPriority(priority = 500)
    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(final Integer frequency) {
        this.frequency = frequency;
    }

}
