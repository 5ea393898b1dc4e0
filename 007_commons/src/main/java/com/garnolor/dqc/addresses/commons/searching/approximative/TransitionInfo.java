package com.garnolor.dqc.addresses.commons.searching.approximative;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Describes transition from one state to another. The type of transition is described in all fields except path.
 */
public class TransitionInfo {

    /**
     * Bit flags meant to be combined, hence the powers of two.
     */
    public static final int ABBREV_INFO_NONE = 0;
    public static final int ABBREV_INFO_ABBREVIATED = 1;
    public static final int ABBREV_INFO_DOT = 2;
    public static final int ABBREV_INFO_AT_END = 4;

    boolean diaChange;
    int abbrevSize;
    int abbrevInfo = ABBREV_INFO_NONE;
    boolean expanded;
    boolean letterPrevious;
    boolean exactStart;
    private PathInfo path;
    boolean isEpsilon;

    public TransitionInfo(PathInfo precedingPath) {
        AssertUtil.assertNotNull(precedingPath, "CODE: preceding path must not be null");
        path = precedingPath;
    }

    public TransitionInfo(TransitionInfo t) {
        this.diaChange = t.diaChange;
        this.abbrevSize = t.abbrevSize;
        this.abbrevInfo = t.abbrevInfo;
        this.expanded = t.expanded;
        this.letterPrevious = t.letterPrevious;
        this.exactStart = t.exactStart;
        // Deep copies the path so accepting the copy leaves the original's path unchanged.
        this.path = new PathInfo(t.path);
        this.isEpsilon = t.isEpsilon;
    }

    /**
     * Applies this transition's effects to its path and returns that same object, so any other
     * holder of it sees the changes.
     */
    PathInfo acceptTransition() {
        // Flags and abbreviation info are overwritten while counts are accumulated.
        path.letterPrevious = this.letterPrevious;
        path.abbrevCount += this.abbrevSize;
        path.abbrevInfo = this.abbrevInfo;
        path.expandCount += this.expanded ? 1 : 0;
        path.diaCount += this.diaChange ? 1 : 0;
        path.exactStart = this.exactStart;
        return path;
    }

    /**
     * Tells if this transition is better than a given transition.
     */
    public boolean isBetter(TransitionInfo t) {
        // Priority: smaller abbreviation size, then no expansion, then no diacritic change, then
        // longer path. Only an equal abbreviation size falls through to the later checks.
        if (this.abbrevSize < t.abbrevSize) {
            return true;
        }
        if (this.abbrevSize > t.abbrevSize) {
            return false;
        }
        if (t.expanded ^ this.expanded) {
            // one is expanded and the other is not
            return !this.expanded; // true if this one is not expanded
        }
        if (t.diaChange ^ this.diaChange) {
            // one has a diacritical change and the other does not
            return !this.diaChange; // true if this one has no diacritical change
        }
        int tLen = t.path.end - t.path.from;
        int myLen = this.path.end - this.path.from;
        // Equal lengths return false, so ties are never better.
        return (myLen > tLen);
    }

}
