/*
 * Converts between Double and BigDecimal in both directions, returning null for null input instead
 * of throwing.
 */
package com.garnolor.dqc.tasks.match.util;

import java.math.BigDecimal;

public class MatchUtil {
    public static BigDecimal toBigDecimal(Double val) {
        if (val == null) {
            return null;
        }
        // valueOf goes through Double.toString, so 0.1 becomes 0.1 rather than its exact binary
        // expansion.
        return BigDecimal.valueOf(val);
    }

    public static Double toDouble(BigDecimal val) {
        if (val == null) {
            return null;
        }
        return val.doubleValue();
    }

}
