/*
 * Wraps another matcher function and maps its score to a bucket index. The comma-separated limits
 * are parsed once in the constructor, each passed through MatcherRuleRuntime.adjustLimit, and
 * evaluate then checks the parent's score against them in order.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuleRuntime;

public class LimitMatcherFunction implements IMatcherFunction {
    private final IMatcherFunction parent;
    private final double[] limits;

    public LimitMatcherFunction(IMatcherFunction parent, String limitString) {
        this.parent = parent;
        this.limits = parseLimits(limitString);
    }

    /**
     * An entry that fails to parse or adjust makes construction throw IllegalStateException
     * quoting the whole limit string.
     */
    private double[] parseLimits(String limitString) {
        AssertUtil.assertNotNull(limitString, "no limitString?");
        String[] lims = StringUtil.split(limitString, ',');
        double[] out = new double[lims.length];
        for (int i = 0; i < out.length; i++) {
            try {
                out[i] = MatcherRuleRuntime.adjustLimit(Double.parseDouble(lims[i].trim()));
            } catch (Exception e) {
                throw new IllegalStateException("Invalid limit string: '" + limitString + "'");
            }
        }
        return out;
    }

    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        throw new IllegalStateException("Who the hell is calling this?");
    }

    @Override
    public double evaluate(Object left, Object right, boolean relative) {
        double val = parent.evaluate(left, right, relative);
        // The first limit not below the score wins, so with adjusted limits [1, 3] a score of 0 or
        // 1 gives 0, 2 gives 1, and 5 falls through to limits.length, 2.
        for (int i = 0; i < limits.length; i++) {
            if (val <= limits[i]) {
                return i;
            }
        }
        return limits.length;
    }
}
