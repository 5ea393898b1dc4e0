/*
 * Returns 0.9677419, widened from float, only when data[11] equals 18.0 exactly; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_9 {
    static final double score0(double[] data) {
        double pred = data[11] != 18.0?0.0F:0.9677419F;
        return pred;
    }
}
