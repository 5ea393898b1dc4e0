/*
 * Holds the format settings of one text column: its name and DataType, number separators, date
 * format and locale, the strings written for true and false, decimal places, two widths and the
 * useInReaderOut flag. CsvMetaData keeps an array of these, and its copy factory shares the same
 * instances between copies, so a change here affects every CsvMetaData holding this object.
 * Setters store values as given, with no checks.
 */
package com.garnolor.dqc.tasks.addresses.ruian.data;

public class TextColumnMetaData {
    
    private String name;
    
    private DataType dataType;
    /**
     * Separators, the date format and locale, and the boolean strings are null until set; nothing
     * here checks that they suit dataType.
     */
    private  String numberGroupSeparator;
    private  String decimalSeparator;
    private  String dateFormat;
    private String dateFormatLocale;
    private  String booleanTrueValue;
    private  String booleanFalseValue;
    /**
     * These starting values hold until a setter replaces them: maxDecimalPlaces 0, maxWidth -1,
     * columnWidth 0 and useInReaderOut true.
     */
    private int maxDecimalPlaces = 0;
    private int maxWidth = -1;
    /**
     * Stored independently of maxWidth; the two are never compared here.
     */
    private int columnWidth;
    private boolean useInReaderOut = true;
    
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
