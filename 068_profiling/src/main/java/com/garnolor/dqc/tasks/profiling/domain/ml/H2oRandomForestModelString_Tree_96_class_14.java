/*
 * One decision tree that returns the fractional leaves 0.375 and 0.5 besides 0 and 1; any data[27]
 * of about 0.0015 or more scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_96_class_14 {
    static final double score0(double[] data) {
        double pred = data[27] < 0.0014648439828306437D ? (data[9] < 17.5D ? (data[39] < 25.5D ? (data[25] < 0.1093750149011612D ? 0.0F : 1.0F) : 0.375F) : (data[2] < 948.5D ? 0.0F : (data[8] < 5.0D ? 0.0F : (data[72] < 0.5D ? 0.5F : 0.0F)))) : 0.0F;
        return pred;
    }
}
