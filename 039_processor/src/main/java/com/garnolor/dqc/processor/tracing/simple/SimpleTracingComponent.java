/*
 * Holds the settings for simple record tracing: the record id column, the output file name and
 * encoding, and optional regular expressions that select which columns are traced. Registering the
 * component adds a SimpleTracingHook built from these settings to the processor. validate only
 * checks that each column pattern compiles.
 */
package com.garnolor.dqc.processor.tracing.simple;

import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractRuntimeComponentAdapter;

import java.util.regex.Pattern;

public class SimpleTracingComponent extends AbstractRuntimeComponentAdapter {

    private String idColumn;             // name of column with record id
    private String traceFileName;        // name of output file
    /**
     * Default unless the setter overrides it; the hook reads it only when writing the trace file.
     */
    private String encoding = "UTF-8";   // output file encoding
    /**
     * Null means every column is traced. Otherwise each entry is a regular expression that must
     * match a whole column name.
     */
    private String[] importantColumns;   // list of the important columns - only changes on these columns will be output

    public String getIdColumn() {
        return idColumn;
    }

    public void setIdColumn(String idColumn) {
        this.idColumn = idColumn;
    }

    public String getTraceFileName() {
        return traceFileName;
    }

    public void setTraceFileName(String traceFileName) {
        this.traceFileName = traceFileName;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String[] getImportantColumns() {
        return importantColumns;
    }

    public void setImportantColumns(String[] importantColumns) {
        this.importantColumns = importantColumns;
    }

    @Override
    public void selfRegister(IProcessor processor) {
        // The hook reads the id column, the patterns and the file name when it is built here, so
        // those setters take effect only if called before registration.
        processor.addHook(new SimpleTracingHook(this));
    }

    @Override
    public void validate() {
        // With no patterns there is nothing to check; the id column and file name are not checked
        // here.
        if (importantColumns != null) {
            validateImportantColumns();
        }
    }

    private void validateImportantColumns() {
        for (int i=0; i<importantColumns.length; i++) {
            Pattern.compile(importantColumns[i]); // throws on an invalid pattern
        }
    }
}
