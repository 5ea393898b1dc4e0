/*
 * Scores one tree made only of numeric thresholds on d, and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_22 {
    static final double score0(double[] d) {
        // Example: d[4]=3000 and d[15]=0.01 fail both first tests and return 1.0.
        double pred = (d[4] < 2156.5D?(d[14] < 0.3212890923023224D?(d[11] < 53.5D?0.0F:1.0F):1.0F):(d[15] < 0.004882812965661287D?(d[0] < 4305.5D?(d[89] < 0.5D?0.0F:1.0F):(d[39] < 136.5D?(d[89] < 0.5D?0.0F:1.0F):(d[11] < 15.5D?0.0F:1.0F))):1.0F));
        return pred;
    }
}
