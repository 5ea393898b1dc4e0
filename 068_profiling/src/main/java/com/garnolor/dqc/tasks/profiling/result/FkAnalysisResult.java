package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.FkAnalyseBean;
import com.garnolor.profiling.results.bean.FkAnalyseCountBean;

/**
 * Result for foreign key analysis.
 */
public class FkAnalysisResult extends NamedProfilingResult<FkAnalyseBean> {
    private final FkAnalysisResultPart left;
    private final FkAnalysisResultPart right;
    private final FkAnalysisResultItem[][] items;

    /**
     * Creates foreign key analysis result.
     *
     * @param name item's name
     * @param left left part of result
     * @param right right part of result
     * @param items result items
     */
    public FkAnalysisResult(String name, FkAnalysisResultPart left, FkAnalysisResultPart right,
            FkAnalysisResultItem[][] items) {
        super(name);
        this.left = left;
        this.right = right;
        this.items = items;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FkAnalyseBean getBean() {
        FkAnalyseBean bean = new FkAnalyseBean();
        fillBean(bean);
        bean.setLeft(left.getBean());
        bean.setRight(right.getBean());
        // The count matrix keeps the shape of items, including ragged rows. No entry may be null.
        FkAnalyseCountBean[][] bns = new FkAnalyseCountBean[items.length][];
        for (int i = 0; i < bns.length; i++) {
            bns[i] = new FkAnalyseCountBean[items[i].length];
            for (int j = 0; j < bns[i].length; j++) {
                bns[i][j] = items[i][j].getBean();
            }
        }
        bean.setCounts(bns);
        return bean;
    }
}
