/*
 * Holds a named sequence definition (start, increment, bounds, cycle flag and comment) that is
 * built by chaining calls, such as new Sequence("ids").startWith(100).incrementBy(10); getters
 * then expose the stored values.
 */
package com.garnolor.dqc.io.jdbc;

public class Sequence
{
    private String name;
    /**
     * Defaults when no setter is called: start at 1, step by 1, range 1 to Integer.MAX_VALUE, and
     * cycling enabled.
     */
    private int startWith = 1;
    private int incrementBy = 1;
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private boolean cycle = true;
    private String comment;

    public Sequence(String name) {
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Each fluent setter stores its value as given, without comparing it to the other settings,
     * and returns this so calls chain.
     */
    public Sequence startWith(int value) {
        this.startWith = value;
        return this;
    }
    public Sequence incrementBy(int value) {
        this.incrementBy = value;
        return this;
    }
    public Sequence minValue(int value) {
        this.minValue = value;
        return this;
    }
    public Sequence maxValue(int value) {
        this.maxValue = value;
        return this;
    }
    public Sequence cycle(boolean value) {
        this.cycle = value;
        return this;
    }

    public int getStartWith() {
        return startWith;
    }

    public int getIncrementBy() {
        return incrementBy;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isCycle() {
        return cycle;
    }
}
