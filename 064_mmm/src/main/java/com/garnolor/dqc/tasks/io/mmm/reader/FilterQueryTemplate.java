/*
 * Exposes the begin marker, end marker and template text inherited from ExpressionTemplate, each
 * marked as required with display priorities 10, 20 and 30. The template is also marked as
 * multi-line JSON without wrapping. Each getter only returns the inherited value.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.io.json.call.ExpressionTemplate;

public class FilterQueryTemplate extends ExpressionTemplate {

    @Override
    @Required
    @DisplayPriority(priority = 10)
    public String getBegin() {
        return super.getBegin();
    }

    @Override
    @Required
    @DisplayPriority(priority = 20)
    public String getEnd() {
        return super.getEnd();
    }

    @MultiLine(syntax = "json", wrap = false)
    @Required
    @DisplayPriority(priority = 30)
    @Override
    public String getTemplate() {
        return super.getTemplate();
    }

    public FilterQueryTemplate(String begin, String end) {
        super(begin, end);
    }
}
