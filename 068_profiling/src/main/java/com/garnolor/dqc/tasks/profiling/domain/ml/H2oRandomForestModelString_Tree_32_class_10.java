/*
 * Walks one fixed decision tree over data, reading indices up to 89, and returns a leaf of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_32_class_10 {
    static final double score0(double[] data) {
        // Thresholds ending in .5 give whole numbers a clear side: a data[8] of 9 goes left of 9.5
        // and 10 goes right. Only a data[6] of exactly 38.0 switches to the right subtree.
        double pred = data[6] != 38.0D ? (data[28] < 0.9902344942092896D ? 0.0F : (data[27] < 0.9628907442092896D ? 0.0F : (data[8] < 9.5D ? 0.0F : (data[89] < 0.5D ? (data[2] < 446.5D ? (data[21] < 0.40000003576278687D ? (data[11] < 15.5D ? (data[7] < 2.5382485389709473D ? (data[5] < 15.996000289916992D ? (data[5] < 13.224699974060059D ? 0.0F : 1.0F) : 1.0F) : 0.0F) : (data[11] < 32.0D ? 0.0F : (data[30] < 0.3250000476837158D ? 0.0F : 1.0F))) : 0.0F) : 0.0F) : 0.0F)))) : (data[3] < 173.5D ? (data[8] < 19.5D ? 1.0F : 0.0F) : 1.0F);
        return pred;
    }
}
