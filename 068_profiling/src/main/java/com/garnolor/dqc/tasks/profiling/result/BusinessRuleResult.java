package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.BusinessRuleBean;

/**
 * Result for business rule analysis.
 */
public class BusinessRuleResult extends NamedExpressionProfilingResult<BusinessRuleBean> {
    /**
     * The counts of null, true and false results of the rule expression; for non-null counts they
     * are assumed to add up to the records profiled.
     */
    private final String indicatorColumn;
    private final long countNulls;
    private final long countTrue;
    private final long countFalse;

    /**
     * Creates business rule analysis result.
     *
     * @param name item's name
     * @param expression item's expression
     * @param indicatorColumn indicator column
     * @param countNulls number of null values
     * @param countTrue number of true values
     * @param countFalse number of false values
     */
    public BusinessRuleResult(String name, String expression, String indicatorColumn, long countNulls,
            long countTrue, long countFalse) {
        super(name, expression);
        this.indicatorColumn = indicatorColumn;
        this.countNulls = countNulls;
        this.countTrue = countTrue;
        this.countFalse = countFalse;
    }

    @Override
    public BusinessRuleBean getBean() {
        BusinessRuleBean bean = new BusinessRuleBean();
        fillBean(bean);
        bean.setIndicatorColumn(indicatorColumn);
        bean.setCountNull(countNulls);
        bean.setCountTrue(countTrue);
        bean.setCountFalse(countFalse);
        return bean;
    }
}
