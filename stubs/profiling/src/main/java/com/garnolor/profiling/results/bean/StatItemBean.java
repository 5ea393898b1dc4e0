// Stand-in for the maker's profiling library (com.garnolor.profiling): one value of a statistic.
package com.garnolor.profiling.results.bean;

/**
 * One value of a statistic, in string form, with its drill-down index (-1 for none) and its count (null when the
 * statistic has none).
 */
public class StatItemBean {

    private String value;
    private long drillDownIndex = -1;
    private Long count;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getDrillDownIndex() {
        return drillDownIndex;
    }

    public void setDrillDownIndex(long drillDownIndex) {
        this.drillDownIndex = drillDownIndex;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
