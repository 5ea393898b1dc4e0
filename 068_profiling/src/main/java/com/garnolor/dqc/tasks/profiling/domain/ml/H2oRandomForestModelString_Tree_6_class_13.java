/*
 * Returns 1 only when data[8] equals 17 and data[16] is not below 0.0273437537; otherwise returns
 * 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_6_class_13 {
    static final double score0(double[] data) {
        double pred = data[8] != 17.0 ? 0.0F : data[16] < 0.0273437537252903 ? 0.0F : 1.0F;
        return pred;
    }
}
