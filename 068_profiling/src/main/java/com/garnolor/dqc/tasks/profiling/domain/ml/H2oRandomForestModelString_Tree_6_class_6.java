/*
 * Returns 1 only when data[21] is not below 0.8857 and data[12] is below 1.5; otherwise returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_6 {
    static final double score0(double[] data) {
        double pred = data[21] < 0.8857423067092896 ? 0.0F : data[12] < 1.5 ? 1.0F : 0.0F;
        return pred;
    }
}
