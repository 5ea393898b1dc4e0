package com.garnolor.dqc.io.jdbc.writer;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.ColumnDefinition;

/**
 * Placeholder for JDBC WRITER error handling options.
 * 
 * <br /><br />
 * This is NOT a base error framework concept.
 * 
 */
public class ErrorHandler {
    /**
     * Type of error reporting.
     */
    private ErrorReporting errorReporting;
    

    /**
    *  In case of a very action specific error, provides information about what to do next
    */
    private ErrorAction errorAction;
    
    /**
     * Name of column in error output table, where error message will be stored.
     */
    private String errorFieldName;

    
    /**
     * Read by the commit strategies to choose the logger level; NONE turns reporting off.
     */
    @Required
    public ErrorReporting getErrorReporting() {
        return errorReporting;
    }

    public void setErrorReporting(ErrorReporting errorReporting) {
        this.errorReporting = errorReporting;
    }
    
    /**
     * Read on each failure to decide between rolling back, stopping, or going on.
     */
    @Required
    public ErrorAction getErrorAction() {
        return errorAction;
    }
    
    public void setErrorAction(ErrorAction onError) {
        this.errorAction = onError;
    }

    /**
     * Column of the error output table that will hold the error message.
     */
    @Required
    @ColumnDefinition
    public String getErrorFieldName() {
        return errorFieldName;
    }

    public void setErrorFieldName(String errorFieldName) {
        this.errorFieldName = errorFieldName;
    }

}
