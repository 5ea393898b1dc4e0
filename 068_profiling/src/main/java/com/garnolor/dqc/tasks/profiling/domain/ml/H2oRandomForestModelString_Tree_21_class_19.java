/*
 * Scores one small tree that returns 1.0 only when d[29] ≥ 0.99902, d[27] ≥ 0.4082 and d[7] <
 * 1.1794, and returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_21_class_19 {
    static final double score0(double[] d) {
        // A NaN in d[7] fails the final test and yields 0.
        double pred = (d[29] < 0.9990235567092896D?0.0F:(d[27] < 0.4082031846046448D?0.0F:(d[7] < 1.179367184638977D?1.0F:0.0F)));
        return pred;
    }
}
