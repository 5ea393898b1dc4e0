/*
 * Scores a numeric feature row to 0 or 1 by threshold tests only; data needs 42 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_42_class_22 {
    static final double score0(double[] data) {
        // A data[16] that is not below 0.0009765626 gives 0.
        double pred = data[16] < 0.0009765626164153218D?(data[41] < 73.0D?(data[9] < 123.5D?(data[14] < 0.55859380960464478D?(data[39] < 13.5D?0.0F:(data[26] < 0.50000005960464478D?0.0F:1.0F)):1.0F):1.0F):(data[7] < 1.0645616054534912D?(data[9] < 17.0D?0.0F:1.0F):0.0F)):0.0F;
        return pred;
    }
}
