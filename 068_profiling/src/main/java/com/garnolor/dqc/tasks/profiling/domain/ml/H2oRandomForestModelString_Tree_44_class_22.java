/*
 * Returns 0 only when data[15] and data[24] are both below their thresholds, else 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_22 {
    static final double score0(double[] data) {
        double pred = data[15] < 0.0009765626164153218 ? (data[24] < 0.7441407442092896 ? 0.0F : 1.0F) : 1.0F;
        return pred;
    }
}
