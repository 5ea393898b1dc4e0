package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.FkAnalyseCountBean;

/**
 * Foreign key analysis result item, one for each indicator.
 */
public class FkAnalysisResultItem extends ProfilingResult<FkAnalyseCountBean> {
    /**
     * The bean is built once and the same instance is returned every time, so changes made to it
     * by callers persist.
     */
    private final FkAnalyseCountBean bean;

    /**
     * Creates foreign key analysis result item.
     *
     * @param indicator number of indicator
     * @param keys number of keys
     * @param leftRecords number of left data records
     * @param rightRecords number of right data records
     */
    public FkAnalysisResultItem(int indicator, long keys, long leftRecords, long rightRecords) {
        bean = new FkAnalyseCountBean();
        bean.setIndicator(indicator);
        bean.setKeys(keys);
        bean.setLeftRecords(leftRecords);
        bean.setRightRecords(rightRecords);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FkAnalyseCountBean getBean() {
        return bean;
    }
}
