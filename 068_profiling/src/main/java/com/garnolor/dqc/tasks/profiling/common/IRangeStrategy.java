package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;

/**
 * Interface for transformations related to range profiling.
 */
public interface IRangeStrategy {

    /**
     * Returns lower value for a logical bucket. Returned object is internal.
     * @param value value
     * @return lower value
     */
    Object getLowerValue(Object value);

    /**
     * Get upper value for string given lower value. Can be null for upper bucket. Both values are internal.
     * @param lower lower value
     * @return upper value
     */
    Object getUpperValueFromLower(Object lower);

    /**
     * Sets frequency result for statistics
     * @param result frequency result
     */
    void setResult(FrequencyResult result);

}
