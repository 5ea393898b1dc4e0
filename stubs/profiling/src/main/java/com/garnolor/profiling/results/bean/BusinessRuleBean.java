// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a business rule analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of a business rule: the numbers of records for which the rule expression is true, false and null.
 */
public class BusinessRuleBean extends AbstractColumnBean {

    private String indicatorColumn;
    private long countTrue;
    private long countFalse;
    private long countNull;

    public String getIndicatorColumn() {
        return indicatorColumn;
    }

    public void setIndicatorColumn(String indicatorColumn) {
        this.indicatorColumn = indicatorColumn;
    }

    public long getCountTrue() {
        return countTrue;
    }

    public void setCountTrue(long countTrue) {
        this.countTrue = countTrue;
    }

    public long getCountFalse() {
        return countFalse;
    }

    public void setCountFalse(long countFalse) {
        this.countFalse = countFalse;
    }

    public long getCountNull() {
        return countNull;
    }

    public void setCountNull(long countNull) {
        this.countNull = countNull;
    }
}
