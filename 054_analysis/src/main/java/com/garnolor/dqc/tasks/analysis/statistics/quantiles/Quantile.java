package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Value of a quantile together with its rank. Quantiles are ordered by their ranks.
 *
 * @param <T> Type of the value
 */
public class Quantile<T> implements Comparable<Quantile<T>> {

    private final QuantileRank rank;
    private final T value;

    public Quantile(QuantileRank rank, T value) {
        this.rank = rank;
        this.value = value;
    }

    public QuantileRank getRank() {
        return rank;
    }

    public T getValue() {
        return value;
    }

    @Override
    public int compareTo(Quantile<T> o) {
        // Ordering uses the rank alone. The value takes no part, so it need not be comparable and
        // may be null.
        return rank.compareTo(o.rank);
    }

    @Override
    public String toString() {
        return rank + ": " + value;
    }

    /**
     * Rank of a quantile in percent, for example 50 for the median. Ranks are equal and ordered by this number.
     */
    @DisplayExpression("${rank}")
    public static class QuantileRank implements Comparable<QuantileRank> {

        private double rank;

        /**
         * Leaves the rank at 0 until setRank is called.
         */
        public QuantileRank() {
        }

        public QuantileRank(double rank) {
            this.rank = rank;
        }

        @Required
        public double getRank() {
            return rank;
        }

        public void setRank(double rank) {
            this.rank = rank;
        }

        /**
         * @return the rank as a fraction of one, for example 0.5 for the median
         */
        public double getPercentile() {
            // There is no range check, so a rank of 150 gives 1.5.
            return rank / 100.0;
        }

        @Override
        public int compareTo(QuantileRank o) {
            // Double.compare orders -0.0 before 0.0 and NaN after every other value.
            return Double.compare(rank, o.rank);
        }

        @Override
        public boolean equals(Object obj) {
            // This uses the same Double.compare as compareTo, so equality agrees with ordering:
            // NaN equals NaN, while 0.0 and -0.0 differ. hashCode follows the same rule.
            return obj instanceof QuantileRank && Double.compare(rank, ((QuantileRank) obj).rank) == 0;
        }

        @Override
        public int hashCode() {
            return Double.hashCode(rank);
        }

        @Override
        public String toString() {
            return String.valueOf(rank);
        }
    }
}
