package com.garnolor.dqc.tasks.profiling.statistics;

/**
 * Counts non-null values that contain at least one digit.
 */
public class ContainDigitStatistic extends TrueValueStatisticBase {

    @Override
    protected void processValue(String value, long count) {
        // Each distinct value arrives once, so all of its occurrences are added together.
        if (value != null && value.chars().anyMatch(Character::isDigit)) {
            // count is the number of times this value occurs, so every occurrence is counted as
            // true.
            trueValues += count;
        }
    }

}
