// Stand-in for the maker's profiling library (com.garnolor.profiling): units of date range intervals.
package com.garnolor.profiling.results.model;

/**
 * Unit of the interval of a ranged frequency analysis over dates.
 */
public enum RangeIntervalUnit {
    SECONDS,
    MINUTES,
    HOURS,
    DAYS,
    MONTHS,
    YEARS
}
