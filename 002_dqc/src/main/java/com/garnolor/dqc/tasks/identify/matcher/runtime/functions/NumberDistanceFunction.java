/*
 * Scores two integer column values by their absolute difference, treating null as 0 and ignoring
 * the relative flag.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class NumberDistanceFunction implements IMatcherFunction {
    public NumberDistanceFunction() {
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isInteger();
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        // The cast unboxes an Integer, so master 5 and slave null give 5.
        int mv = master == null ? 0 : (int) master;
        int sv = slave == null ? 0 : (int) slave;
        return Math.abs(mv - sv);
    }
}
