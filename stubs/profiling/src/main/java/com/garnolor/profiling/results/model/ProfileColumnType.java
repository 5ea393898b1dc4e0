// Stand-in for the maker's profiling library (com.garnolor.profiling): the type of a profiled column.
package com.garnolor.profiling.results.model;

/**
 * The type of a profiled column (or of a drill-down table column) as stored in the result.
 */
public enum ProfileColumnType {
    STRING,
    INTEGER,
    LONG,
    FLOAT,
    BOOLEAN,
    DAY,
    DATETIME
}
