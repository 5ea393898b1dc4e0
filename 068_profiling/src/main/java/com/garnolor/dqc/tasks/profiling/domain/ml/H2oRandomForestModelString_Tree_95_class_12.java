/*
 * Scores one decision tree using thresholds only; its one nonzero leaf, 0.9583333, needs data[8]
 * in [32.5, 46.5), data[20] under 0.5, data[27] at least 0.5195, data[12] under 2.5 and data[6]
 * under 82.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_95_class_12 {
  static final double score0(double[] data) {
    double pred =      (data[8] < 32.5
         ? 0.0F
         : (data[20] < 0.5000000596046448
            ? (data[27] < 0.5195313096046448
               ? 0.0F
               : (data[12] < 2.5
                  ? (data[6] < 82.0
                     ? (data[8] < 46.5 ? 0.9583333F : 0.0F)
                     : 0.0F)
                  : 0.0F))
            : 0.0F));
    return pred;
  }
}
