/*
 * OCCURS clause of a copybook member: a repeat count range and, when given, the name of the item
 * that the count depends on.
 */
package com.garnolor.dqc.gdr.copybook.model;

public class CbOccurs {

    private long min;
    private long max;
    private String dependingOn;

    /**
     * Fixed count: min and max are equal and dependingOn stays null.
     */
    public CbOccurs(long value) {
        this.min = value;
        this.max = value;
    }

    public CbOccurs(long min, long max, String dependingOn) {
        this.min = min;
        this.max = max;
        this.dependingOn = dependingOn;
    }

    public long getMin() {
        return min;
    }

    public long getMax() {
        return max;
    }

    public String getDependingOn() {
        return dependingOn;
    }
}
