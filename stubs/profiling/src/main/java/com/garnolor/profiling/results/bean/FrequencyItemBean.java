// Stand-in for the maker's profiling library (com.garnolor.profiling): one item of a frequency analysis.
package com.garnolor.profiling.results.bean;

/**
 * One item of a frequency analysis: a value (or the bounds of a range) in string form and its count.
 */
public class FrequencyItemBean {

    private String from;
    private String to;
    private long count;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
