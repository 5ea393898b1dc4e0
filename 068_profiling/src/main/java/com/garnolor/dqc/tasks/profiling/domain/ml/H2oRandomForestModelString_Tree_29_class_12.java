/*
 * Gives 1 only when data[39] < 1.5, data[6] ≥ 39, data[11] < 37.5, data[1] ≥ 554.5 and data[89] <
 * 0.5; every other path gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_12 {
    static final double score0(double[] data) {
        double pred = (float) (data[39] < 1.5D?(data[6] < 39.0D?0.0F:(data[11] < 37.5D?(data[1] < 554.5D?0.0F:(data[89] < 0.5D?1.0F:0.0F)):0.0F)):0.0F) + 0.0F;
        return pred;
    }
}
