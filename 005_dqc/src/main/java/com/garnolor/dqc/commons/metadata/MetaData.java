/*
 * Holds the settings that describe a text file's layout: encoding, escape and qualifier strings,
 * field and record separators, header and footer line counts, fixed sizes with a record length,
 * and the per-column metadata. It is a plain bean with a getter and setter for each field.
 * MetaDataWriter saves and loads it through BeanUtil, so these properties are what ends up in the
 * XML. Fields the constructor does not set start as null, 0 or false.
 */
package com.garnolor.dqc.commons.metadata;

public class MetaData {

    /**
     * Null until set, because the constructor gives no default encoding.
     */
    private String encoding;
    private String escapeSequence;
    private String ignoredRowRegEx;

    private String fieldSeparator;
    private String recordSeparator;
    private String stringQualifier;
    private String stringQualifierEscapeSequence;
    /**
     * Starts at 0, like the header and footer line counts below, because the constructor leaves
     * them unset.
     */
    private int lineWithColumnNames;
    private int numberOfLinesInHeader;
    private int numberOfLinesInFooter;

    /**
     * Starts as an empty array, so a new instance reports no columns rather than null.
     */
    private TextColumnMetaData[] columns;

    /**
     * False by default; it sits next to recordLength, which the constructor sets to -1.
     */
    private boolean fixedSizes;
    private int recordLength;

    /**
     * Sets the defaults: no columns, record length -1, and empty strings for the escape sequence
     * and the ignored-row pattern. The separators, qualifiers and encoding stay null.
     */
    public MetaData() {
        columns = new TextColumnMetaData[0];
        recordLength = -1;
        escapeSequence = "";
        ignoredRowRegEx = "";
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEscapeSequence() {
        return escapeSequence;
    }

    public void setEscapeSequence(String escapeSequence) {
        this.escapeSequence = escapeSequence;
    }

    public String getIgnoredRowRegEx() {
        return ignoredRowRegEx;
    }

    public void setIgnoredRowRegEx(String ignoredRowRegEx) {
        this.ignoredRowRegEx = ignoredRowRegEx;
    }

    public String getFieldSeparator() {
        return fieldSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    public int getLineWithColumnNames() {
        return lineWithColumnNames;
    }

    public void setLineWithColumnNames(int lineWithColumnNames) {
        this.lineWithColumnNames = lineWithColumnNames;
    }

    public int getNumberOfLinesInFooter() {
        return numberOfLinesInFooter;
    }

    public void setNumberOfLinesInFooter(int numberOfLinesInFooter) {
        this.numberOfLinesInFooter = numberOfLinesInFooter;
    }

    public int getNumberOfLinesInHeader() {
        return numberOfLinesInHeader;
    }

    public void setNumberOfLinesInHeader(int numberOfRowsInHeader) {
        this.numberOfLinesInHeader = numberOfRowsInHeader;
    }

    public String getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(String recordSeparator) {
        this.recordSeparator = recordSeparator;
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

    public int getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(int recordLength) {
        this.recordLength = recordLength;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this object.
     */
    public TextColumnMetaData[] getColumns() {
        return columns;
    }

    /**
     * Keeps the caller's array reference as given; passing null replaces the empty default.
     */
    public void setColumns(TextColumnMetaData[] columns) {
        this.columns = columns;
    }

    public boolean isFixedSizes() {
        return fixedSizes;
    }

    public void setFixedSizes(boolean fixedSizes) {
        this.fixedSizes = fixedSizes;
    }
}
