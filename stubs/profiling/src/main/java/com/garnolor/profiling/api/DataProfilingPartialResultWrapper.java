// Stand-in for the maker's profiling library (com.garnolor.profiling): results handed to the child processes.
package com.garnolor.profiling.api;

import com.garnolor.profiling.results.bean.StatItemBean;

import java.util.Collections;
import java.util.List;

/**
 * The results of a profiled column that the child processes may use: the quantiles of its values.
 */
public class DataProfilingPartialResultWrapper {

    private final List<StatItemBean> quantiles;

    /**
     * Creates a new instance.
     *
     * @param quantiles the quantile items of the column, in order
     */
    public DataProfilingPartialResultWrapper(List<StatItemBean> quantiles) {
        this.quantiles = Collections.unmodifiableList(quantiles);
    }

    /**
     * Returns the quantile items.
     *
     * @return the quantiles (read only)
     */
    public List<StatItemBean> getQuantiles() {
        return quantiles;
    }
}
