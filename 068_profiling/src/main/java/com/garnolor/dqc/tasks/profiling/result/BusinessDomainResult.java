package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.BusinessDomainBean;

/**
 * Result for business domain analysis.
 */
public class BusinessDomainResult extends ProfilingResult<BusinessDomainBean> {
    /**
     * Row of input values.
     */
    private final BusinessDomainBean.BusinessDomainRowItemBean[] row;
    /**
     * Analysis results.
     */
    private final BusinessDomainBean.BusinessDomainResultBean[] results;

    /**
     * Creates business domain result.
     *
     * @param row input values
     * @param results analysis results
     */
    public BusinessDomainResult(BusinessDomainBean.BusinessDomainRowItemBean[] row, BusinessDomainBean.BusinessDomainResultBean[] results) {
        // Both arrays are stored as given and passed to the bean by reference.
        this.row = row;
        this.results = results;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BusinessDomainBean getBean() {
        BusinessDomainBean bean = new BusinessDomainBean();
        bean.setRow(row);
        bean.setResults(results);
        return bean;
    }
}
