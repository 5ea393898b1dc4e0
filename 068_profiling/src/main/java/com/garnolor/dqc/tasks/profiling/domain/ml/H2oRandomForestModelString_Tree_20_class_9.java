/*
 * Scores one tree that returns 1.0 only when d[4] ≥ 569.5, d[9] ≥ 36.5, d[7] ≥ 2.8388 and d[0] <
 * 76268; every other row gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_9 {
    static final double score0(double[] d) {
        // A NaN in d[0] fails the last test and yields 0.
        double pred = (d[4] < 569.5D?0.0F:(d[9] < 36.5D?0.0F:(d[7] < 2.8388307094573975D?0.0F:(d[0] < 76268.0D?1.0F:0.0F))));
        return pred;
    }
}
