/*
 * Gives 1 only for data[39] < 1.5, data[6] ≥ 17, data[11] ≥ 13.5 and data[5] below about 22.34,
 * with data[16] not below 0.03125 (NaN included).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_13 {
    static final double score0(double[] data) {
        double pred = (float) (data[39] < 1.5D?(data[6] < 17.0D?0.0F:(data[11] < 13.5D?0.0F:(data[5] < 22.339818954467773D?(data[16] < 0.0312500037252903D?0.0F:1.0F):0.0F))):0.0F) + 0.0F;
        return pred;
    }
}
