/*
 * Computes the Levenshtein distance between two string column values through
 * StringDistanceFunctions.levenshtein, leaving any null handling to that helper.
 */
package com.garnolor.dqc.tasks.identify.matcher.runtime.functions;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatcherFunction;

public class LevenshteinFunction implements IMatcherFunction {
    @Override
    public boolean supportsInput(RuntimeDataType columnType) {
        return columnType.isString();
    }

    @Override
    public double evaluate(Object master, Object slave, boolean relative) {
        String s1 = (String) master;
        String s2 = (String) slave;
        int val = StringDistanceFunctions.levenshtein(s1, s2);
        // Relative mode hands the raw distance and both input strings to
        // StringDistanceFunctions.relative; otherwise the integer distance is returned as a
        // double.
        if (relative) {
            return StringDistanceFunctions.relative(val, s1, s2);
        }
        return val;
    }
}
