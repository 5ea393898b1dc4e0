/*
 * Carries the writer's error settings as a bean with three properties: the action to take, how
 * errors are reported and the name of the field that receives error details. Every getter is
 * marked required, and the field-name getter is also marked as a column definition.
 */
package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.ColumnDefinition;

public class MMMErrorHandler {

    private MMMErrorAction errorAction;
    private String errorFieldName;

    private MMMErrorReporting errorReporting;

    @Required
    public MMMErrorAction getErrorAction() {
        return errorAction;
    }

    public void setErrorAction(MMMErrorAction errorAction) {
        this.errorAction = errorAction;
    }

    @Required
    public MMMErrorReporting getErrorReporting() {
        return errorReporting;
    }

    public void setErrorReporting(MMMErrorReporting errorReporting) {
        this.errorReporting = errorReporting;
    }

    @Required
    @ColumnDefinition
    public String getErrorFieldName() {
        return errorFieldName;
    }

    public void setErrorFieldName(String errorFieldName) {
        this.errorFieldName = errorFieldName;
    }
}
