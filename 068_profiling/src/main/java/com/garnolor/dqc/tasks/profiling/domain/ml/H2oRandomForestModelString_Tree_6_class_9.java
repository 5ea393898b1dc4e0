/*
 * Returns 1 only when data[8] equals 18 and data[65] is below 0.5; otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_9 {
    static final double score0(double[] data) {
        double pred = data[8] != 18.0 ? 0.0F : data[65] < 0.5 ? 1.0F : 0.0F;
        return pred;
    }
}
