package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts non-null values that contain at least one character that is neither a letter, a digit nor
 * white space.
 */
public class ContainSpecialCharStatistic extends TrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        // White space is not special, so "New York" stays false while "a-b" and "x@y" count as
        // true.
        if (value != null && value.chars().anyMatch(c -> !Character.isLetterOrDigit(c) && !Character.isWhitespace(c))) {
            trueValues += count;
        }
    }

}
