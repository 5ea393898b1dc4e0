// Stand-in for the maker's profiling library (com.garnolor.profiling): one count of a foreign key analysis.
package com.garnolor.profiling.results.bean;

/**
 * Counts of one indicator value of a foreign key analysis: the keys and the left and right records.
 */
public class FkAnalyseCountBean {

    private int indicator;
    private long keys;
    private long leftRecords;
    private long rightRecords;

    public int getIndicator() {
        return indicator;
    }

    public void setIndicator(int indicator) {
        this.indicator = indicator;
    }

    public long getKeys() {
        return keys;
    }

    public void setKeys(long keys) {
        this.keys = keys;
    }

    public long getLeftRecords() {
        return leftRecords;
    }

    public void setLeftRecords(long leftRecords) {
        this.leftRecords = leftRecords;
    }

    public long getRightRecords() {
        return rightRecords;
    }

    public void setRightRecords(long rightRecords) {
        this.rightRecords = rightRecords;
    }
}
