/*
 * Splits the span from..to into count equal-width buckets, then maps values to bucket indexes and
 * indexes back to bucket bounds.
 */
package com.garnolor.dqc.tasks.analysis.common.ranges;

import java.math.BigDecimal;

/**
 * Simple helper class for making interval arithmetics
 */
public class IntervalCalc {

    private BigDecimal from;
    private BigDecimal to;
    private final BigDecimal count;
    private BigDecimal span;
    private final BigDecimal bit;

    public IntervalCalc(BigDecimal from, BigDecimal to, int count) {
        this.from = from;
        this.to = to;
        this.count = BigDecimal.valueOf(count);
        span = to.subtract(from);
        // Bucket width at 20 decimal places, and a count of 0 makes this divide throw
        // ArithmeticException.
        bit = to.subtract(from).divide(this.count, 20, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Calculates interval index for value
     */
    public int getIndex(BigDecimal value){
        // The quotient keeps the scale of value minus from and is rounded down, so with from 0, to
        // 10 and count 4 the width is 2.5 and value 7 gives index 2.
        return value.subtract(from).divide(bit, BigDecimal.ROUND_DOWN).intValue();
    }

    /**
     * Calculates interval bounds for index
     */
    public BigDecimal[] getInterval(int index){
        BigDecimal indexBD = BigDecimal.valueOf(index);
        BigDecimal bottom = from.add(indexBD.multiply(bit));
        // Bounds are clamped so they stay within from and to, and index 2 in the example above
        // gives 5 and 7.5.
        if (bottom.compareTo(from) <= 0) {
            bottom = from;
        }
        BigDecimal top = bottom.add(bit);
        if (top.compareTo(to) > 0) {
            top = to;
        }
        return new BigDecimal[]{bottom, top};
    }

}
