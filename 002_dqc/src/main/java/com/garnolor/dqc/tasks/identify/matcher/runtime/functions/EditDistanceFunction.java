/*
 * Returns the edit distance between two string column values, or in relative mode hands it, with
 * both strings, to StringDistanceFunctions.relative.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class EditDistanceFunction implements IMatcherFunction {
    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isString();
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        String s1 = (String) master;
        String s2 = (String) slave;
        // Two nulls count as identical, even in relative mode.
        if (s1 == null && s2 == null)
            return 0;
        if (s1 == null || s2 == null) {
            // A single null costs the full length of the other string, e.g. null against "abc"
            // gives 3.
            int len = s1 == null ? s2.length() : s1.length();
            if (relative) {
                return StringDistanceFunctions.relative(len, s1, s2);
            }
            return len;
        }
        // Reached only when both strings are non-null.
        int val = StringDistanceFunctions.editDistance(s1, s2);
        if (relative) {
            return StringDistanceFunctions.relative(val, s1, s2);
        }
        return val;
    }
}
