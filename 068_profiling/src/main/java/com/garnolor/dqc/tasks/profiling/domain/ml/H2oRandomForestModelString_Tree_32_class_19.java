/*
 * Returns 1 only if data[6] is exactly 11 and data[39] is not below 3; otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_19 {
    static final double score0(double[] data) {
        double pred = data[6] != 11.0D ? 0.0F : (data[39] < 3.0D ? 0.0F : 1.0F);
        return pred;
    }
}
