package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * Describes the text layout of a file read or written by a MapReduce job: encoding, separators,
 * qualifiers, header lines, the rows to ignore and the columns. Separators are kept in their
 * escaped form (e.g. "\\n") and unescaped by the readers and writers. The schema travels to the
 * tasks as a serialized bean, so every setting has a getter and a setter.
 */
public class RowSchema {

    private String encoding;

    /**
     * Stored in escaped form. Once unescaped, null or empty lets RowLsReaderBase accept "\n",
     * "\r\n" and "\r".
     */
    private String lineSeparator;

    private String fieldSeparator;

    private String escapeSequence;

    private String stringQualifier;

    private String stringQualifierEscapeSequence;

    private boolean stringQualifierAll;

    private boolean fixedSizes;

    private int headerLines;

    private String ignoredRowRegEx;

    /**
     * RecordParser.create passes this to every column as the fallback format parameters.
     */
    private DataFormatParameters defaultDfp;

    /**
     * RecordParser.create reads the columns without a null check, so they must be set before a
     * parser is made. Each new setting needs both a getter and a setter to travel with the
     * serialized bean.
     */
    private ColumnSchema[] columns;

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    public String getEscapeSequence() {
        return escapeSequence;
    }

    public void setEscapeSequence(String escapeSequence) {
        this.escapeSequence = escapeSequence;
    }

    public String getStringQualifier() {
        return stringQualifier;
    }

    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    public String getStringQualifierEscapeSequence() {
        return stringQualifierEscapeSequence;
    }

    public void setStringQualifierEscapeSequence(String stringQualifierEscapeSequence) {
        this.stringQualifierEscapeSequence = stringQualifierEscapeSequence;
    }

    /**
     * @return true when every field is written between string qualifiers, not only string columns
     */
    public boolean isStringQualifierAll() {
        return stringQualifierAll;
    }

    public void setStringQualifierAll(boolean stringQualifierAll) {
        this.stringQualifierAll = stringQualifierAll;
    }

    /**
     * @return true when columns are fixed character spans (see {@link ColumnSchema#getWidth()})
     */
    public boolean isFixedSizes() {
        return fixedSizes;
    }

    public void setFixedSizes(boolean fixedSizes) {
        this.fixedSizes = fixedSizes;
    }

    public int getHeaderLines() {
        return headerLines;
    }

    public void setHeaderLines(int headerLines) {
        this.headerLines = headerLines;
    }

    /**
     * @return regular expression of whole lines to leave out, or null
     */
    public String getIgnoredRowRegEx() {
        return ignoredRowRegEx;
    }

    public void setIgnoredRowRegEx(String ignoredRowRegEx) {
        this.ignoredRowRegEx = ignoredRowRegEx;
    }

    /**
     * @return format parameters for columns that have none of their own
     */
    public DataFormatParameters getDefaultDfp() {
        return defaultDfp;
    }

    public void setDefaultDfp(DataFormatParameters defaultDfp) {
        this.defaultDfp = defaultDfp;
    }

    /**
     * @return all columns of the file in file order, or null when not set yet
     */
    public ColumnSchema[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnSchema[] columns) {
        // The array itself is kept, so later changes to it show in the schema.
        this.columns = columns;
    }

}
