package com.garnolor.dqc.tasks.clean.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

/**
 * Configuration bean of one action of the smart swap: the guards say where the first name
 * (<code>FIsIn</code>) and the last name (<code>LIsIn</code>) were found ('f' - first name lookup, 'l' - last name
 * lookup, '-' - the name is missing), <code>swap</code> whether the names are swapped and
 * <code>scoringEntry</code> which score explanations are set.
 */
@DisplayExpression("${FIsIn}/${LIsIn}")
public class Action {

    private String fIsIn;
    private String lIsIn;
    /**
     * Left false, the action keeps the names where they are; the test's "keep" action relies on
     * that default.
     */
    private boolean swap;
    /**
     * A name that Scorer.getMaskFor turns into a mask when the ActionInstance is built.
     */
    private String scoringEntry;

    public String getFIsIn() {
        return fIsIn;
    }

    public void setFIsIn(String fIsIn) {
        this.fIsIn = fIsIn;
    }

    public String getLIsIn() {
        return lIsIn;
    }

    public void setLIsIn(String lIsIn) {
        this.lIsIn = lIsIn;
    }

    public boolean isSwap() {
        return swap;
    }

    public void setSwap(boolean swap) {
        this.swap = swap;
    }

    public String getScoringEntry() {
        return scoringEntry;
    }

    public void setScoringEntry(String scoringEntry) {
        this.scoringEntry = scoringEntry;
    }
}
