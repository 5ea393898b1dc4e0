package com.garnolor.dqc.addresses.commons.searching.approximative;

/**
 * Represents a combination of a final state of the automaton and the path consumed up to that state.
 */
public class VisitedFinalState {
    /**
     * Getters read the path live, so later changes to it show through.
     */
    private FinalStateInfo info;
    private PathInfo path;

    public VisitedFinalState(FinalStateInfo info, PathInfo path) {
        this.info = info;
        this.path = path;
    }

    public FinalStateInfo getInfo() {
        return info;
    }

    public int getFrom() {
        return path.from;
    }

    public int getEnd() {
        return path.end;
    }

    public int getAbbrevSize() {
        return path.abbrevCount;
    }

    public int getDiacriticalChanges() {
        return path.diaCount;
    }

    public int getAbbrevInfo() {
        return path.abbrevInfo;
    }

    public int getExpansionSize() {
        return path.expandCount;
    }
}
