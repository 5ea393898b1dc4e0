/*
 * Registry of profiling statistics: each constant pairs a ColumnStatisticType with a prototype
 * StatisticBase, and working instances are built from that prototype by createProcess or
 * createAccount through StatisticBase.createInstance. createInstance sets the type, value type and
 * value strategy and then runs init. The prototype itself is never fed data; it only answers the
 * flag queries supports, needSorting, canDrillDown, isMultiple and isInternal. Because a
 * prototype's valueType and valueStrategy stay null, those overrides must depend only on their
 * arguments or on constants. New instances come back without reset having run.
 */
package com.garnolor.dqc.tasks.profiling.statistics;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.common.IProfilingMapReduceAccount;
import com.garnolor.dqc.tasks.profiling.result.StatisticResult;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.model.ColumnStatisticType;

/**
 * Basic profile statistic.
 */
public class StatisticType {
    /**
     * Each prototype is built once, during class initialization, with its no-argument constructor.
     * createInstance later calls getClass().newInstance() on it, so every statistic class
     * registered here needs a no-argument constructor reachable from this package. Otherwise
     * creation fails with a RuntimeException that wraps the cause.
     */
    public static final StatisticType COUNT = new StatisticType(ColumnStatisticType.COUNT, new CountStatistic());
    public static final StatisticType SUM = new StatisticType(ColumnStatisticType.SUM, new SumStatistic());
    public static final StatisticType MEDIAN = new StatisticType(ColumnStatisticType.MEDIAN, new MedianStatistic());
    public static final StatisticType AVG = new StatisticType(ColumnStatisticType.AVG, new AvgStatistic());
    public static final StatisticType VAR = new StatisticType(ColumnStatisticType.VAR, new VarStatistic());
    public static final StatisticType STD = new StatisticType(ColumnStatisticType.STD, new StdStatistic());
    public static final StatisticType DISTINCT = new StatisticType(ColumnStatisticType.DISTINCT, new DistinctStatistic());
    public static final StatisticType UNIQUE = new StatisticType(ColumnStatisticType.UNIQUE, new UniqueStatistic());
    public static final StatisticType COUNT_NULLS = new StatisticType(ColumnStatisticType.COUNT_NULLS, new CountNullsStatistic());
    public static final StatisticType COUNT_NOT_NULLS = new StatisticType(ColumnStatisticType.COUNT_NOT_NULLS, new CountNotNullsStatistic());
    public static final StatisticType AVG_LENGTH = new StatisticType(ColumnStatisticType.AVG_LENGTH, new AvgLengthStatistic());
    public static final StatisticType MEDIAN_LENGTH = new StatisticType(ColumnStatisticType.MEDIAN_LENGTH, new MedianLengthStatistic());
    public static final StatisticType LENGTH_HISTOGRAM = new StatisticType(ColumnStatisticType.LENGTH_HISTOGRAM, new LengthHistogramStatistic());
    public static final StatisticType MIN_LENGTH = new StatisticType(ColumnStatisticType.MIN_LENGTH, new MinLengthStatistic());
    public static final StatisticType MAX_LENGTH = new StatisticType(ColumnStatisticType.MAX_LENGTH, new MaxLengthStatistic());
    public static final StatisticType MIN_POSITIVE_LENGTH = new StatisticType(ColumnStatisticType.MIN_POSITIVE_LENGTH, new MinPositiveLengthStatistic());
    public static final StatisticType MIN = new StatisticType(ColumnStatisticType.MIN, new MinStatistic());
    public static final StatisticType MAX = new StatisticType(ColumnStatisticType.MAX, new MaxStatistic());
    public static final StatisticType FIRST_X = new StatisticType(ColumnStatisticType.FIRST_X, new FirstXStatistic());
    public static final StatisticType LAST_X = new StatisticType(ColumnStatisticType.LAST_X, new LastXStatistic());
    public static final StatisticType QUANTILES = new StatisticType(ColumnStatisticType.QUANTILES, new QuantilesStatistic());
    public static final StatisticType MIN_WORD_COUNT = new StatisticType(ColumnStatisticType.MIN_WORD_COUNT, new MinWordCountStatistic());
    public static final StatisticType AVG_WORD_COUNT = new StatisticType(ColumnStatisticType.AVG_WORD_COUNT, new AvgWordCountStatistic());
    public static final StatisticType MAX_WORD_COUNT = new StatisticType(ColumnStatisticType.MAX_WORD_COUNT, new MaxWordCountStatistic());
    public static final StatisticType START_AT_SEQUENCE = new StatisticType(ColumnStatisticType.START_AT_SEQUENCE, new StartAtSequenceStatistic());
    public static final StatisticType START_AT_CAPITAL = new StatisticType(ColumnStatisticType.START_AT_CAPITAL, new StartAtCapitalStatistic());
    public static final StatisticType START_AT_DIGIT = new StatisticType(ColumnStatisticType.START_AT_DIGIT, new StartAtDigitStatistic());
    public static final StatisticType END_WITH_SEQUENCE = new StatisticType(ColumnStatisticType.END_WITH_SEQUENCE, new EndWithSequenceStatistic());
    public static final StatisticType CONTAIN_SEQUENCE = new StatisticType(ColumnStatisticType.CONTAIN_SEQUENCE, new ContainSequenceStatistic());
    public static final StatisticType CONTAIN_DIGIT = new StatisticType(ColumnStatisticType.CONTAIN_DIGIT, new ContainDigitStatistic());
    public static final StatisticType CONTAIN_SPECIAL_CHAR = new StatisticType(ColumnStatisticType.CONTAIN_SPECIAL_CHAR, new ContainSpecialCharStatistic());

    /** Type. */
    private final ColumnStatisticType type;
    /** Statistic prototype. */
    private final StatisticBase prototype;

    /**
     * Construct.
     *
     * @param type statistic type
     * @param prototype statistic prototype instance
     */
    public StatisticType(ColumnStatisticType type, StatisticBase prototype) {
        // type is the key returned by getType; prototype supplies both the new instances and the
        // answers to the flag queries.
        this.type = type;
        this.prototype = prototype;
    }

    /**
     * Create statistic process.
     *
     * @param valueType value type
     * @param valueStrategy value strategy
     * @return process instance
     */
    public IStatisticProcess<StatisticResult> createProcess(RuntimeDataType valueType, IValueStrategy valueStrategy) {
        // Each call returns a separate instance whose statisticType points back at this object,
        // and getResult puts that into the StatisticResult. Callers must call reset before feeding
        // it values, because init does not clear counters and SumStatistic's sum is set only in
        // reset.
        return prototype.createInstance(this, valueType, valueStrategy);
    }

    /**
     * Builds an instance for the accounting path (account, accountNulls, writeTo, appendFrom), or
     * returns null for the median and quantiles prototypes, so callers must check for null before
     * use.
     */
    public IProfilingMapReduceAccount<StatisticResult> createAccount(RuntimeDataType valueType, IValueStrategy valueStrategy) {
        if (prototype instanceof MedianStatistic) {
            return null;
        }
        if (prototype instanceof QuantilesStatistic) {
            return null;
        }
        // Same construction as createProcess, so the same reset requirement applies.
        return prototype.createInstance(this, valueType, valueStrategy);
    }

    /**
     * Check whether given value type is supported by the statistic.
     *
     * @param type value type
     * @return true if yes false otherwise
     */
    public boolean supports(RuntimeDataType type) {
        // Delegates to the prototype, e.g. StringLengthStatisticBase accepts only string types,
        // and VarStatistic accepts numbers, date-times and days.
        return prototype.supports(type);
    }

    /**
     * Statistic values are sorted.
     *
     * @return true if values have to be sorted
     */
    public boolean needSorting() {
        // This and the next three queries read flags that StatisticBase defaults to false and that
        // subclasses may override.
        return prototype.needSorting();
    }

    /**
     * Statistic results can be drilled down.
     *
     * @return true if statistic results are drillable.
     */
    public boolean canDrillDown() {
        return prototype.canDrillDown();
    }

    /**
     * Statistic results has multiple values.
     *
     * @return true if this is statistic multiple
     */
    public boolean isMultiple() {
        return prototype.isMultiple();
    }

    /**
     * Statistic results should not be shown.
     *
     * @return true if this is an internal statistic result
     */
    public boolean isInternal() {
        // TrueValueStatisticBase and WordCountStatisticBase return true here, so their results are
        // marked as not to be shown.
        return prototype.isInternal();
    }

    /**
     * Key linking this statistic to the results model's ColumnStatisticType.
     */
    public ColumnStatisticType getType() {
        return type;
    }
}
