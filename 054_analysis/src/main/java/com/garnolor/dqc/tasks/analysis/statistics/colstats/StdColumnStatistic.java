/*
 * Square root of the parent's variance, taken in double and rounded half-up to PRECISION decimals;
 * null when countNotNulls is 0.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import java.math.BigDecimal;

public class StdColumnStatistic extends VarColumnStatistic
{
    protected Comparable calculateResult() {
        if (countNotNulls == 0)
            return null;
        return new SumColumnStatistic.PrecResult(new BigDecimal(Math.sqrt(((Number)super.calculateResult()).doubleValue())).setScale(PRECISION, BigDecimal.ROUND_HALF_UP));
    }
}
