/*
 * Returns 0 only when data[61], data[64] and data[63] are all below 0.5, else 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_5 {
    static final double score0(double[] data) {
        double pred = data[61] < 0.5D?(data[64] < 0.5D?(data[63] < 0.5D?0.0F:1.0F):1.0F):1.0F;
        return pred;
    }
}
