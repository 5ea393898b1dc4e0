/*
 * Average string length over non-null values, keeping a running total of lengths beside the
 * inherited counters.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.tasks.analysis.statistics.results.IValueConvertor;

public class AvgLengthColumnStatistic extends StrlenColumnStatistic {
    /**
     * Maps a value to its length as a Double, with null staying null.
     */
    private static IValueConvertor VCONV = new IValueConvertor() {
        public Comparable convert(Comparable value) {
            return value == null ? null : new Double((double)((String)value).length());
        }
    };
    protected long totalLenght = 0;


    public IValueConvertor getValueConvertor() {
        return VCONV;
    }

    public void preprocessValue(Object aValue) {
        super.preprocessValue(aValue);
        if (aValue != null) {
            totalLenght += (long) ((String) aValue).length();
        }

    }


    /**
     * Total length divided by the non-null count, e.g. "ab", "abcd" and a null give 6 / 2 = 3.0;
     * the result is null when every value was null.
     */
    protected Comparable calculateResult() {
        if (countNotNulls == 0) {
            return null;
        }
        return totalLenght / (double) countNotNulls;
    }

    public void reset() {
        super.reset();
        totalLenght = 0;
    }
}
