/*
 * Describes one column: its name, DataType, width and decimal limits, the separators and formats
 * for numbers, dates, days and booleans, a fixed column width and a useInReaderOut flag. It is a
 * plain bean with a getter and setter per field, and MetaData stores these beans in its columns
 * array.
 */
package com.garnolor.dqc.commons.metadata;

public class TextColumnMetaData {
    //always:
    private String name;
    /**
     * Null until set, because the constructor picks no type.
     */
    private DataType dataType;
    /**
     * Set to 0 by the constructor.
     */
    private int maxDecimalPlaces;
    /**
     * Set to -1 by the constructor.
     */
    private int maxWidth;
    private String numberGroupSeparator;

    //for numbers:
    private String decimalSeparator;

    //for DateTime
    private String dateFormat;

    //for Day
    private String dateFormatLocale;

    //for Boolean
    private String booleanTrueValue;
    private String booleanFalseValue;

    //fixed sized record writer
    private int columnWidth;

    /**
     * True by default, set in the constructor.
     */
    private boolean useInReaderOut;

    /**
     * Sets zero decimal places, max width -1 and useInReaderOut true. The data type and all the
     * format strings stay null, and columnWidth stays 0.
     */
    public TextColumnMetaData() {
        maxDecimalPlaces = 0;
        maxWidth = -1;
        useInReaderOut = true;
    }

    public String getBooleanFalseValue() {
        return booleanFalseValue;
    }

    public String getBooleanTrueValue() {
        return booleanTrueValue;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public boolean isUseInReaderOut() {
        return useInReaderOut;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getMaxDecimalPlaces() {
        return maxDecimalPlaces;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public String getName() {
        return name;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public String getDateFormatLocale() {
        return dateFormatLocale;
    }

    public void setBooleanFalseValue(String booleanFalseValue) {
        this.booleanFalseValue = booleanFalseValue;
    }

    public void setBooleanTrueValue(String booleanTrueValue) {
        this.booleanTrueValue = booleanTrueValue;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public void setMaxDecimalPlaces(int maxDecimalPlaces) {
        this.maxDecimalPlaces = maxDecimalPlaces;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberGroupSeparator(String numberGroupSeparator) {
        this.numberGroupSeparator = numberGroupSeparator;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setDateFormatLocale(String dateFormatLocale) {
        this.dateFormatLocale = dateFormatLocale;
    }

    public void setUseInReaderOut(boolean useInReaderOut) {
        this.useInReaderOut = useInReaderOut;
    }
}
