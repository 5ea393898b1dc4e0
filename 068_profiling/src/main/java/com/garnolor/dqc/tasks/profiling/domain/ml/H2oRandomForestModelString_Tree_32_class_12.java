/*
 * Returns 1 only when data[6] is exactly 39 and data[2] is not below 544; otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_12 {
    static final double score0(double[] data) {
        double pred = data[6] != 39.0D ? 0.0F : (data[2] < 544.0D ? 0.0F : 1.0F);
        return pred;
    }
}
