/*
 * Scores a numeric feature row through threshold tests to 0, 0.27272728 or 1; data needs 96
 * entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_3 {
    static final double score0(double[] data) {
        // When data[16] is NaN, only data[9] decides: 46 or more gives 1.
        double pred = data[16] < 0.0009765626164153218D?(data[95] < 0.5D?(data[21] < 0.18945315480232239D?(data[25] < 0.99218761920928955D?0.0F:(data[5] < 29.453090667724609D?0.0F:1.0F)):(data[5] < 29.453090667724609D?(data[65] < 0.5D?0.27272728F:0.0F):1.0F)):1.0F):(data[9] < 46.0D?0.0F:1.0F);
        return pred;
    }
}
