/*
 * A d[52] of at least 0.5 returns 1; otherwise leaf 1 needs d[2] at least 474.5 and d[5], d[1] and
 * d[39] below their thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_52_class_1 {
  static final double score0(double[] d) {
    double pred = (d[52] < 0.5f) ? (d[2] < 474.5f) ? 0.0f :
        (d[5] < 11.669909477233887f) ? (d[1] < 665.5f) ? (d[39] < 17.5f) ? 1.0f :
        0.0f : 0.0f : 0.0f : 1.0f;
    return pred;
  }
}
