/*
 * One decision tree in which data[27] of about 0.0015 or more scores 0. Rows with data[8] of at
 * least 7 and data[2] of at least 195.5 score 0.9375.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_15 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.0014648439828306437D ? (data[8] < 7.0D ? (data[7] < 2.045628070831299D ? 0.0F : 1.0F) : (data[2] < 195.5D ? (data[73] < 0.5D ? (data[11] != 11.0D ? (data[71] < 0.5D ? 0.0F : 1.0F) : 1.0F) : 1.0F) : 0.9375F)) : 0.0F;
        return pred;
    }
}
