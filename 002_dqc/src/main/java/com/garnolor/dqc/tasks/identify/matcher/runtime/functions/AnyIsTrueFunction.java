/*
 * Scores a pair of Boolean column values as 1.0 when at least one is true and 0.0 otherwise,
 * ignoring the relative flag.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class AnyIsTrueFunction implements IMatcherFunction {
    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isBoolean();
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        Boolean masterBool = (Boolean) master;
        Boolean slaveBool = (Boolean) slave;
        // A null value never sets the flag, so null with null or null with false both score 0.0.
        boolean wasTrue = false;
        if (masterBool != null) {
            wasTrue = wasTrue || masterBool;
        }
        if (slaveBool != null) {
            wasTrue = wasTrue || slaveBool;
        }
        return wasTrue ? 1.0 : 0.0;
    }
}
