// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a primary key analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of a primary key (uniqueness) analysis of an expression.
 */
public class PkAnalyseBean extends AbstractColumnBean {

    private String column;
    private String indicatorColumn;
    private long countNull;
    private long countUnique;
    private long countNonUnique;
    private long countNonUniqueRecs;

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

    public long getCountNull() {
        return countNull;
    }

    public void setCountNull(long countNull) {
        this.countNull = countNull;
    }

    public long getCountUnique() {
        return countUnique;
    }

    public void setCountUnique(long countUnique) {
        this.countUnique = countUnique;
    }

    public long getCountNonUnique() {
        return countNonUnique;
    }

    public void setCountNonUnique(long countNonUnique) {
        this.countNonUnique = countNonUnique;
    }

    public long getCountNonUniqueRecs() {
        return countNonUniqueRecs;
    }

    public void setCountNonUniqueRecs(long countNonUniqueRecs) {
        this.countNonUniqueRecs = countNonUniqueRecs;
    }
}
