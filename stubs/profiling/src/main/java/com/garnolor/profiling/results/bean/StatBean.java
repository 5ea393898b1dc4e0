// Stand-in for the maker's profiling library (com.garnolor.profiling): result of one statistic.
package com.garnolor.profiling.results.bean;

import com.garnolor.profiling.results.model.ColumnStatisticType;
import com.garnolor.profiling.results.model.StatResultType;

/**
 * Result of one statistic. A single-valued statistic holds its value, drill-down index and count; a multiple one
 * holds its items in results.
 */
public class StatBean {

    private ColumnStatisticType type;
    private StatResultType resultType;
    private boolean multiple;
    private boolean internal;
    private String value;
    private long drillDownIndex = -1;
    private Long count;
    private StatItemBean[] results;

    public ColumnStatisticType getType() {
        return type;
    }

    public void setType(ColumnStatisticType type) {
        this.type = type;
    }

    public StatResultType getResultType() {
        return resultType;
    }

    public void setResultType(StatResultType resultType) {
        this.resultType = resultType;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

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

    public StatItemBean[] getResults() {
        return results;
    }

    public void setResults(StatItemBean[] results) {
        this.results = results;
    }
}
