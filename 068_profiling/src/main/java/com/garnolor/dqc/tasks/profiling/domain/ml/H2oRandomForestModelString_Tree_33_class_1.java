/*
 * Returns 0 whenever data[39] is not below 1.5, NaN included; otherwise data[53], data[12],
 * data[30] and data[54] choose between 0 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_1 {
    static final double score0(double[] data) {
        double pred = data[39] < 1.5D ? (data[53] < 0.5D ? (data[12] < 1.5D ? (data[30] < 0.9843751192092896D ? 0.0F : (data[54] < 0.5D ? 0.0F : 1.0F)) : 0.0F) : 1.0F) : 0.0F;
        return pred;
    }
}
