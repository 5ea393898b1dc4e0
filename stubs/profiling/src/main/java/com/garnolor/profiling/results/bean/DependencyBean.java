// Stand-in for the maker's profiling library (com.garnolor.profiling): result of a dependency analysis.
package com.garnolor.profiling.results.bean;

/**
 * Result of a dependency analysis of a key expression and its dependent expressions (targets).
 */
public class DependencyBean extends AbstractColumnBean {

    private String column;
    private long countNull;
    private long countUnique;
    private long countNonUnique;
    private long countNonUniqueRecs;
    private DependencyTargetBean[] targets;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public long getCountNull() {
        return countNull;
    }

    public void setCountNull(long countNull) {
        this.countNull = countNull;
    }

    public long getCountUnique() {
        return countUnique;
    }

    public void setCountUnique(long countUnique) {
        this.countUnique = countUnique;
    }

    public long getCountNonUnique() {
        return countNonUnique;
    }

    public void setCountNonUnique(long countNonUnique) {
        this.countNonUnique = countNonUnique;
    }

    public long getCountNonUniqueRecs() {
        return countNonUniqueRecs;
    }

    public void setCountNonUniqueRecs(long countNonUniqueRecs) {
        this.countNonUniqueRecs = countNonUniqueRecs;
    }

    public DependencyTargetBean[] getTargets() {
        return targets;
    }

    public void setTargets(DependencyTargetBean[] targets) {
        this.targets = targets;
    }
}
