package com.garnolor.dqc.tasks.profiling.result;

import com.garnolor.profiling.results.bean.FkAnalysePartBean;

/**
 * Contextual information about foreign key analysis result.
 */
public class FkAnalysisResultPart extends ProfilingResult<FkAnalysePartBean> {
    /**
     * All four fields are copied into the bean as they are, with inputName stored as the bean's
     * name.
     */
    private final String inputName;
    private final String expression;
    private final String column;
    private final String indicatorColumn;

    /**
     * Creates foreign key analysis result.
     *
     * @param inputName name of input dataset
     * @param expression content of this part
     * @param column target column for indicator propagation
     * @param indicatorColumn indicator column
     */
    public FkAnalysisResultPart(String inputName, String expression, String column, String indicatorColumn) {
        this.inputName = inputName;
        this.expression = expression;
        this.column = column;
        this.indicatorColumn = indicatorColumn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FkAnalysePartBean getBean() {
        FkAnalysePartBean bean = new FkAnalysePartBean();
        bean.setName(inputName);
        bean.setExpression(expression);
        bean.setColumn(column);
        bean.setIndicatorColumn(indicatorColumn);
        return bean;
    }
}
