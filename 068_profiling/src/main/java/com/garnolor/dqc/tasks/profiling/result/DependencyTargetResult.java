/*
 * Holds the counts for one target of a dependency analysis and copies them unchanged into a
 * dependency target bean.
 */
package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.DependencyTargetBean;

public class DependencyTargetResult extends ProfilingResult<DependencyTargetBean> {
    private final String expression;
    private final String indicatorColumn;

    private final long depValues;
    private final long depRecords;
    private final long depNullValues;
    private final long depNullRecords;
    private final long vioValues;
    private final long vioRecords;
    
    private final int threshold;

    /**
     * The threshold comes third in the parameter list, before the six counts, and is stored as
     * given with no range check.
     */
    public DependencyTargetResult(String expression, String indicatorColumn, int threshold, long depValues, long depRecords, long depNullValues, long depNullRecords, long vioValues, long vioRecords) {
        this.expression = expression;
        this.indicatorColumn = indicatorColumn;
        this.threshold = threshold;
        this.depValues = depValues;
        this.depRecords = depRecords;
        this.depNullValues = depNullValues;
        this.depNullRecords = depNullRecords;
        this.vioValues = vioValues;
        this.vioRecords = vioRecords;
    }

    @Override
    public DependencyTargetBean getBean() {
        DependencyTargetBean bean = new DependencyTargetBean();
        bean.setExpression(expression);
        // The indicator column is written as the bean's column.
        bean.setColumn(indicatorColumn);
        bean.setThreshold(threshold);
        // Dependent counts for values and records, with and without nulls, and the violation
        // counts are copied one to one; no count is derived or checked here.
        bean.setDependentValues(depValues);
        bean.setDependentRecords(depRecords);
        bean.setDependentNullValues(depNullValues);
        bean.setDependentNullRecords(depNullRecords);
        bean.setViolateValues(vioValues);
        bean.setViolateRecords(vioRecords);
        return bean;
    }
}
