/*
 * Decorates another matcher function so that a pair with at least one null gets the fixed score
 * given at construction, and only pairs with both values non-null reach the wrapped function.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class NullAwareMatcherFunction implements IMatcherFunction {
    private double nullResult;
    private IMatcherFunction parent;

    public NullAwareMatcherFunction(IMatcherFunction parent, double scoreForNull) {
        this.parent = parent;
        this.nullResult = scoreForNull;
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        // Input support is decided entirely by the wrapped function.
        return this.parent.supportsInput(columnType);
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        return (master == null || slave == null) ? nullResult : parent.evaluate(master, slave, relative);
    }
}
