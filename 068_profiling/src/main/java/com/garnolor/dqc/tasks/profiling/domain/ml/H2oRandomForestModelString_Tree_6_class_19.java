/*
 * Returns 1 only when data[8] equals 8, data[16] is below 0.0019531252 and data[9] is below 11.5;
 * otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_19 {
    static final double score0(double[] data) {
        double pred = data[8] != 8.0 ? 0.0F : data[16] < 0.0019531252328306437 ? data[9] < 11.5 ? 1.0F : 0.0F : 0.0F;
        return pred;
    }
}
