/*
 * Scores Boolean column values as 1.0 when any side chosen at construction is true, else 0.0; the
 * relative flag is ignored.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class IsTrueFunction implements IMatcherFunction {
    /**
     * testPivot gates the master value and testCandidate the slave value; a null value or an
     * unselected side never contributes.
     */
    private final boolean testPivot;
    private final boolean testCandidate;

    public IsTrueFunction(boolean testPivot, boolean testCandidate) {
        this.testPivot = testPivot;
        this.testCandidate = testCandidate;
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isBoolean();
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        Boolean masterBool = (Boolean) master;
        Boolean slaveBool = (Boolean) slave;
        boolean wasTrue = false;
        // With flags (true, false), master true scores 1.0, but slave true alone scores 0.0.
        if (testPivot && masterBool != null) {
            wasTrue = wasTrue || masterBool;
        }
        if (testCandidate && slaveBool != null) {
            wasTrue = wasTrue || slaveBool;
        }
        return wasTrue ? 1.0 : 0.0;
    }
}
