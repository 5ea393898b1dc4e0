/*
 * Decision tree over d[3], d[89], d[14], d[90] and d[28] returning 0 or 1, with no categorical
 * tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_52_class_22 {
  static final double score0(double[] d) {
    double pred = (d[3] < 1563.5f) ? (d[89] < 0.5f) ? (d[14] < 0.5820313096046448f) ? (d[90] < 0.5f) ? 0.0f :
        1.0f : 1.0f : 1.0f : (d[28] < 0.5078125596046448f) ? 0.0f :
        1.0f;
    return pred;
  }
}
