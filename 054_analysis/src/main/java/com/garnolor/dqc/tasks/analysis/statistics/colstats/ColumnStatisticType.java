/*
 * Enumerates the available column statistics. Each constant is backed by one prototype instance,
 * which is the template for new instances and answers whether a column type is supported.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.util.Locale;

public enum ColumnStatisticType {
    COUNT(new CountColumnStatistic()),
    SUM(new SumColumnStatistic()),
    MEDIAN(new MedianColumnStatistic()),
    AVG(new AvgColumnStatistic()),
    VAR(new VarColumnStatistic()),
    STD(new StdColumnStatistic()),
    DISTINCT(new DistinctColumnStatistic()),
    UNIQUE(new UniqueColumnStatistic()),
    COUNT_NULLS(new CountNullsColumnStatistic()),
    COUNT_NOT_NULLS(new CountNotNullsColumnStatistic()),
    AVG_LENGTH(new AvgLengthColumnStatistic()),
    MEDIAN_LENGTH(new MedianLengthColumnStatistic()),
    MIN_LENGTH(new MinLengthColumnStatistic()),
    MAX_LENGTH(new MaxLengthColumnStatistic()),
    MIN_POSITIVE_LENGTH(new MinPositiveLengthColumnStatistic()),
    FIRST_X(new FirstXColumnStatistic()),
    LAST_X(new LastXColumnStatistic()),
    QUANTILES(new PercentilesColumnStatistic()),
    APPROXIMATE_QUANTILES(new QuantilesColumnStatistic());

    /**
     * Shared by every caller of the constant; createInstance builds a new object of its class
     * rather than handing the prototype out.
     */
    private final BaseColumnStatistic prototype;

    private ColumnStatisticType(BaseColumnStatistic prototype) {
        this.prototype = prototype;
    }

    /**
     * Reflection failures, such as a missing no-argument constructor, are rethrown wrapped in an
     * unchecked RuntimeException.
     */
    public IColumnStatistic createInstance(String name, RuntimeDataType type, Locale locale) {
        try {
            return this.prototype.createInstance(name, type, locale);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Answered by the prototype, e.g. AVG accepts day and date-time columns on top of what SUM
     * accepts.
     */
    public boolean supports(RuntimeDataType type) {
        return this.prototype.suportsColumnType(type);
    }
}
