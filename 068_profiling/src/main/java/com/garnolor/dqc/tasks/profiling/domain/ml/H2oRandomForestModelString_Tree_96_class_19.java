/*
 * Returns 1 only when data[0] is below 601.5 and data[88] is at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_19 {
    static final double score0(double[] data) {
        double pred = data[0] < 601.5D ? (data[88] < 0.5D ? 0.0F : 1.0F) : 0.0F;
        return pred;
    }
}
