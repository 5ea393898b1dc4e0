/*
 * Gives 1 only when data[6] is exactly 17, data[8] is not below 16 and data[16] is not below
 * 0.0273; otherwise gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_13 {
    static final double score0(double[] data) {
        double pred = data[6] != 17.0D ? 0.0F : (data[8] < 16.0D ? 0.0F : (data[16] < 0.0273437537252903D ? 0.0F : 1.0F));
        return pred;
    }
}
