/*
 * Returns 1 only when data[6] is exactly 29.0; any other value, NaN included, gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_9 {
    static final double score0(double[] data) {
        double pred = data[6] != 29.0D ? 0.0F : 1.0F;
        return pred;
    }
}
