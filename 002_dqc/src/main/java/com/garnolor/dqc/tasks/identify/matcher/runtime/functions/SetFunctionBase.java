/*
 * Shared base for matcher functions that compare string column values as token sets. Subclasses
 * call calculateIntersetCard, which hands both strings to StringSetUtil with a single space as
 * separator and the multiSet flag, and returns the resulting cardinalities.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.SetUtil;
import com.garnolor.dqc.commons.util.StringSetUtil;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public abstract class SetFunctionBase implements IMatcherFunction {
    /**
     * Equal to 1,000,000; SymmetricDifferenceFunction returns it for disjoint sets.
     */
    public static double HIGH_VALUE = 1000 * 1000;     // A big value means fully different things
    private final boolean multiSet;

    public SetFunctionBase(boolean multiSet) {
        this.multiSet = multiSet;
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isString();
    }

    protected SetUtil.Cards calculateIntersetCard(Object master, Object slave) {
        return StringSetUtil.calculateIntersetCard((String) master, (String) slave, " ", multiSet, null);
    }
}
