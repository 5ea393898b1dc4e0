/*
 * Returns 1.0 only when data[37] is not below 771.5, data[10] equals 1.0, data[8] is not below
 * 33.5 and data[6] is below 65.5; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_61_class_12 {
    static final double score0(double[] data) {
        double pred = data[37] < 771.5?0.0F:(data[10] != 1.0?0.0F:(data[8] < 33.5?0.0F:(data[6] < 65.5?1.0F:0.0F)));
        return pred;
    }
}
