/*
 * Standard deviation as the square root of VarStatistic's variance, taken in double precision:
 * variance 0.25 gives 0.5, and null stays null.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import java.math.BigDecimal;

/**
 * Standard deviation.
 */
class StdStatistic extends VarStatistic {
    @Override
    protected BigDecimal compute() {
        BigDecimal var = super.compute();
        if (var == null) {
            return null;
        } else {
            return new BigDecimal(Math.sqrt(var.doubleValue()));
        }
    }
}
