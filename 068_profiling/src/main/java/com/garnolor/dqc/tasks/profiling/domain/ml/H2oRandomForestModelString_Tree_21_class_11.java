/*
 * Scores one tree made as a chain of thresholds on d, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_21_class_11 {
    static final double score0(double[] d) {
        // A 1.0 needs d[23] ≥ 0.98584, d[27] ≥ 0.99805, d[30] ≥ 0.5, d[10] < 1.5 and d[40] < 46.
        // It also needs either d[1] ≥ 946.5, or d[37] ≥ 500.5 together with d[55] < 0.5.
        double pred = (d[23] < 0.9858399629592896D?0.0F:(d[27] < 0.9980469942092896D?0.0F:(d[30] < 0.5000000596046448D?0.0F:(d[10] < 1.5D?(d[40] < 46.0D?(d[1] < 946.5D?(d[37] < 500.5D?0.0F:(d[55] < 0.5D?1.0F:0.0F)):1.0F):0.0F):0.0F))));
        return pred;
    }
}
