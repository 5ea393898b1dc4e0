// Stand-in for the maker's profiling library (com.garnolor.profiling): the type of a statistic value.
package com.garnolor.profiling.results.model;

/**
 * The type of the value of a statistic as stored in the result.
 */
public enum StatResultType {
    STRING,
    INTEGER,
    LONG,
    DOUBLE,
    BOOLEAN,
    DAY,
    DATETIME
}
