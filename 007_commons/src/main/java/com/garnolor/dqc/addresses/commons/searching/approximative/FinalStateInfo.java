/*
 * Immutable description of an accepting state: its id, the error level it was reached at, and its
 * pattern offset.
 */
package com.garnolor.dqc.addresses.commons.searching.approximative;

/**
 * Represents a final state in the approximating automaton.
 */
public class FinalStateInfo {
    private final int stateId;
    private final int errorLevel;
    private final int offset;

    public FinalStateInfo(int stateId, int errorLevel, int offset) {
        this.stateId = stateId;
        this.errorLevel = errorLevel;
        this.offset = offset;
    }

    public int getStateId() {
        return stateId;
    }

    public int getErrorLevel() {
        return errorLevel;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public int hashCode() {
        return stateId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FinalStateInfo)) {
            return false;
        } else {
            FinalStateInfo fsi = (FinalStateInfo) obj;
            return this.stateId == fsi.getStateId() && this.errorLevel == fsi.getErrorLevel() && this.offset == fsi.getOffset();
        }
    }
}
