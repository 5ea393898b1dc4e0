// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a foreign key analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of a foreign key analysis between two inputs.
 */
public class FkAnalyseBean extends AbstractNamedBean {

    private FkAnalysePartBean left;
    private FkAnalysePartBean right;
    private FkAnalyseCountBean[][] counts;

    public FkAnalysePartBean getLeft() {
        return left;
    }

    public void setLeft(FkAnalysePartBean left) {
        this.left = left;
    }

    public FkAnalysePartBean getRight() {
        return right;
    }

    public void setRight(FkAnalysePartBean right) {
        this.right = right;
    }

    public FkAnalyseCountBean[][] getCounts() {
        return counts;
    }

    public void setCounts(FkAnalyseCountBean[][] counts) {
        this.counts = counts;
    }
}
