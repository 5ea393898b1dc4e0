/*
 * Singleton comparator that orders Strings by length alone, shorter first.
 */
package com.garnolor.dqc.tasks.analysis.statistics;

import java.util.Comparator;

public class StringLengthComparator implements Comparator {
    public static final Comparator INSTANCE = new StringLengthComparator();

    private StringLengthComparator() {
    }

    /**
     * Subtracting lengths cannot overflow because both are non-negative; any non-String argument,
     * null included, raises IllegalArgumentException.
     */
    public int compare(Object o1, Object o2) {
        if (o1 instanceof String) {
            String str1 = (String) o1;
            if (o2 instanceof String) {
                String str2 = (String) o2;
                return str1.length() - str2.length();
            }
        }
        throw new IllegalArgumentException("Only Strings can be compared.");
    }
}
