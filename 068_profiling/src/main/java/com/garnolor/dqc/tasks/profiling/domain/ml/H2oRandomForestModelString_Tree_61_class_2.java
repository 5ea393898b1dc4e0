/*
 * Returns 0.0 only when data[57] and data[56] are both below 0.5; otherwise 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_61_class_2 {
    static final double score0(double[] data) {
        double pred = data[57] < 0.5?(data[56] < 0.5?0.0F:1.0F):1.0F;
        return pred;
    }
}
