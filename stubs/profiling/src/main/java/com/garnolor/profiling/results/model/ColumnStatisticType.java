// Stand-in for the maker's profiling library (com.garnolor.profiling): the statistics of a profiled column.
package com.garnolor.profiling.results.model;

/**
 * The statistics computed over a profiled column. The lower-case constant names are the statistic names used
 * as feature names by the business domain detection.
 */
public enum ColumnStatisticType {
    COUNT,
    SUM,
    MEDIAN,
    AVG,
    VAR,
    STD,
    DISTINCT,
    UNIQUE,
    COUNT_NULLS,
    COUNT_NOT_NULLS,
    AVG_LENGTH,
    MEDIAN_LENGTH,
    LENGTH_HISTOGRAM,
    MIN_LENGTH,
    MAX_LENGTH,
    MIN_POSITIVE_LENGTH,
    MIN,
    MAX,
    FIRST_X,
    LAST_X,
    QUANTILES,
    MIN_WORD_COUNT,
    AVG_WORD_COUNT,
    MAX_WORD_COUNT,
    START_AT_SEQUENCE,
    START_AT_CAPITAL,
    START_AT_DIGIT,
    END_WITH_SEQUENCE,
    CONTAIN_SEQUENCE,
    CONTAIN_DIGIT,
    CONTAIN_SPECIAL_CHAR
}
