/*
 * Holds one pattern and its frequency for the pattern column generator; the frequency starts at 1
 * but may be set to null, and the pattern getter carries the Required annotation, so each item is
 * expected to have a pattern. The item is displayed by its pattern text.
 */
package com.garnolor.dqc.tasks.generator.beans;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Description of the patterns used in the pattern column generator.
 */
@DisplayExpression("${pattern}")
public class ColumnGeneratorPatternSetItem {
    private String pattern;

    private Integer frequency = 1;

    @Required
    @DisplayPriority(priority = 50)
    public String getPattern() {
        return pattern;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    @DisplayPriority(priority = 500)
    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(final Integer frequency) {
        this.frequency = frequency;
    }

}
