// Stand-in for the maker's profiling library (com.garnolor.profiling): one side of a foreign key analysis.
package com.garnolor.profiling.results.bean;

/**
 * One side (left or right input) of a foreign key analysis; the name is the name of the input.
 */
public class FkAnalysePartBean extends AbstractColumnBean {

    private String column;
    private String indicatorColumn;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getIndicatorColumn() {
        return indicatorColumn;
    }

    public void setIndicatorColumn(String indicatorColumn) {
        this.indicatorColumn = indicatorColumn;
    }
}
