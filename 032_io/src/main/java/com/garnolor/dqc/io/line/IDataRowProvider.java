package com.garnolor.dqc.io.line;

/**
 * Values of the current row, as written by {@link CsvWriter}.
 */
public interface IDataRowProvider {

    /**
     * @return text of the column in the current row, null for no value
     */
    String getColumnValue(int i);

    /**
     * @return whether the column holds strings, which the writer quotes
     */
    boolean isColumnString(int i);
}
