/*
 * If data[6] is exactly 25, returns 1 when data[3] < 173.5 and 0 otherwise. Other rows reach 0 or
 * 0.8888889 through data[28], data[27] and data[21].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_6 {
    static final double score0(double[] data) {
        double pred = data[6] != 25.0D ? (data[28] < 0.9902344942092896D ? 0.0F : (data[27] < 0.9238282442092896D ? (data[21] < 0.6015625596046448D ? 0.0F : 0.8888889F) : 0.0F)) : (data[3] < 173.5D ? 1.0F : 0.0F);
        return pred;
    }
}
