/*
 * Returns 1.0 when data[24] is not below the threshold, NaN included; otherwise it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_3_class_22 {
    static final double score0(double[] data) {
        double pred = data[24] < 0.7441407442092896 ? 0.0F : 1.0F;
        return pred;
    }
}
