// Stand-in for the maker's profiling library (com.garnolor.profiling): one target of a dependency analysis.
package com.garnolor.profiling.results.bean;

/**
 * One dependent expression of a dependency analysis: the numbers of dependent and violating values and records.
 */
public class DependencyTargetBean {

    private String expression;
    private String column;
    private int threshold;
    private long dependentValues;
    private long dependentRecords;
    private long dependentNullValues;
    private long dependentNullRecords;
    private long violateValues;
    private long violateRecords;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public long getDependentValues() {
        return dependentValues;
    }

    public void setDependentValues(long dependentValues) {
        this.dependentValues = dependentValues;
    }

    public long getDependentRecords() {
        return dependentRecords;
    }

    public void setDependentRecords(long dependentRecords) {
        this.dependentRecords = dependentRecords;
    }

    public long getDependentNullValues() {
        return dependentNullValues;
    }

    public void setDependentNullValues(long dependentNullValues) {
        this.dependentNullValues = dependentNullValues;
    }

    public long getDependentNullRecords() {
        return dependentNullRecords;
    }

    public void setDependentNullRecords(long dependentNullRecords) {
        this.dependentNullRecords = dependentNullRecords;
    }

    public long getViolateValues() {
        return violateValues;
    }

    public void setViolateValues(long violateValues) {
        this.violateValues = violateValues;
    }

    public long getViolateRecords() {
        return violateRecords;
    }

    public void setViolateRecords(long violateRecords) {
        this.violateRecords = violateRecords;
    }
}
