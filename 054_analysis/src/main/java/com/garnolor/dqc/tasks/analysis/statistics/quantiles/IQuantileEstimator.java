package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

/**
 * Interface for quantile estimator implementation.
 * Implementor can use special estimators, like t-digest etc.
 *
 * @param <T> Type of instance used in processing
 */
public interface IQuantileEstimator<T> {
    /**
     * Process next row.
     *
     * @param value Next value
     */
    void processValue(T value);

    /**
     * Return quantile.
     *
     * @param quantile Rank of quantile
     * @return Quantile value
     */
    Quantile<T> getQuantile(Quantile.QuantileRank quantile);

    /**
     * Merge estimators together.
     *
     * @param other Estimator to be merged with current
     */
    void merge(IQuantileEstimator<T> other);

    /**
     * Finish processing (can be needed for some advanced estimators)
     */
    void finishProcessing();

    /**
     * Return estimator type.
     *
     * @return Estimator type
     */
    QuantileEstimatorUtil.EstimatorType getType();
}
