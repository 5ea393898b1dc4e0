package com.garnolor.dqc.io.line;

/**
 * Rows of a table, as written by {@link CsvWriter}.
 */
public interface IDataTableProvider extends IDataRowProvider {

    /**
     * Number of columns each row offers to getColumnValue and isColumnString.
     */
    int getColumnCount();

    String[] getColumnNames();

    /**
     * Moves to the next row.
     *
     * @return false when there are no more rows
     */
    boolean nextRow();
}
