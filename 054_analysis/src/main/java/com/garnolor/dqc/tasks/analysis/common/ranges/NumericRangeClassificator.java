package com.garnolor.dqc.tasks.analysis.common.ranges;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.common.convert.IConvertStrategy;

import java.math.BigDecimal;

/**
 * Classificator for numeric data types
 * All data represented as {@link BigDecimal} internally
 */
public class NumericRangeClassificator implements IRangeClassificator {

    private final BigDecimal from;
    private final BigDecimal to;
    private final int count;
    private final IntervalCalc intervalCalc;
    private final String sFrom;
    private final String sTo;
    private final IConvertStrategy convertStrategy;


    public NumericRangeClassificator(String aFrom, String aTo, int aCount, IConvertStrategy convertStrategy) {
        this.convertStrategy = convertStrategy;
        // Both bounds go through fromString and toString, so the labels use the strategy's own
        // formatting.
        this.sFrom = convertStrategy.toString(convertStrategy.fromString(aFrom));
        this.sTo = convertStrategy.toString(convertStrategy.fromString(aTo));
        this.from =  (BigDecimal)convertStrategy.toInternal(convertStrategy.fromString(aFrom));
        this.to = (BigDecimal)convertStrategy.toInternal(convertStrategy.fromString(aTo));
        RuntimeDataType type =convertStrategy.type();

        // For integer-like types a span narrower than aCount would make sub-unit buckets, so count
        // drops to the span. For example, 1 to 4 with 10 requested gives 3. Equal bounds keep
        // a single bucket.
        if (!type.isFloat() && !type.isDateTime()) {
            // for complete (or near complete) universe, we want to see full range
            if (to.subtract(from).compareTo(BigDecimal.valueOf(aCount)) < 0) {
                aCount= Math.max(1, to.subtract(from).intValue());
            }
        }
        this.count = aCount;
        intervalCalc = new IntervalCalc(from, to, count);
    }

    @Override
    public int getCount() { return count + 2;}

    @Override
    public int classificate(Comparable value) {
        if (value.compareTo(from) < 0) return 0;
        // The upper bound is exclusive for inner buckets, so a value equal to to goes to the
        // overflow bucket.
        if (value.compareTo(to) >= 0) return count +1;
        // Shifts by one because index 0 is reserved for values below from.
        return intervalCalc.getIndex((BigDecimal)value) +1;
    }

    @Override
    public String getClassificateString(int index, String separator) {
        StringBuilder sb = new StringBuilder();
        if (index == 0) {
            // The underflow label has an open lower end; the overflow label below has an open
            // upper end.
            sb.append(separator).append(sFrom);
        } else if (index >= count+1) {
            sb.append(sTo).append(separator);
        } else {
            BigDecimal[] interval = intervalCalc.getInterval(index-1);
            sb.append(convertStrategy.toString(convertStrategy.fromInternal(interval[0])));
            sb.append(separator);
            sb.append(convertStrategy.toString(convertStrategy.fromInternal(interval[1])));
        }
        return sb.toString();
    }
}
