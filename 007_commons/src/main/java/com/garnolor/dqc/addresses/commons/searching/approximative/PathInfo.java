/*
 * Mutable record of one matched path: its start and end positions, plus counters that
 * TransitionInfo.acceptTransition adds to at each step.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

public class PathInfo {
    int from;
    int end;
    int diaCount = 0;
    int abbrevCount = 0;
    int abbrevInfo;
    int expandCount = 0;
    boolean letterPrevious = false;
    boolean exactStart;

    public PathInfo(int from) {
        this.from = from;
    }

    /**
     * Copies every field, so the copy can change independently of p.
     */
    public PathInfo(PathInfo p) {
        this.from = p.from;
        this.end = p.end;
        this.diaCount = p.diaCount;
        this.abbrevCount = p.abbrevCount;
        this.abbrevInfo = p.abbrevInfo;
        this.expandCount = p.expandCount;
        this.letterPrevious = p.letterPrevious;
        this.exactStart = p.exactStart;
    }
}
