/*
 * Scores 1.0 only when both values are null and 0.0 otherwise, for any column type and whatever
 * the relative flag says.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class BothAreNullsFunction implements IMatcherFunction {
    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return true;
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        return master == null && slave == null ? 1.0 : 0.0;
    }
}
