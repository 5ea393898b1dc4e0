/*
 * Returns 0.9677419 when data[8] equals exactly 18, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_95_class_9 {
    static final double score0(double[] data) {
        double pred = data[8] != 18.0D ? 0.0F : 0.9677419F;
        return pred;
    }
}
