/*
 * Holds one date format pattern for the date column generator together with a frequency that
 * starts at 1; ColumnGeneratorDate treats a null frequency as 1 and uses these values as relative
 * weights when several formats are configured and their weights differ. The item is displayed by
 * its pattern.
 */
package com.garnolor.dqc.tasks.generator.beans;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;

/**
 * Description of the date formats used in the date column generator.
 */
@DisplayExpression("${format}")
public class ColumnGeneratorDateFormat {

    private String format;

    private Integer frequency = 1;

    @DisplayPriority(priority = 50)
    public String getFormat() {
        return format;
    }

    public void setFormat(final String format) {
        this.format = format;
    }

    @DisplayPriority(priority = 500)
    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(final Integer frequency) {
        this.frequency = frequency;
    }

}
