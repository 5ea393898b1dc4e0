/*
 * Scores one row: 1.0 comes only when the data[27], data[6] and data[37] tests all fail and
 * data[24] < 0.5 holds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_44_class_12 {
  static final double score0(double[] data) {
      double pred = data[27] < 0.9990235567092896 ? (0.0f) : (data[6] < 39.0 ? (0.0f) : (data[24] < 0.5000000596046448 ? (data[37] < 625.5 ? 0.0f : 1.0f) : 0.0f));
      return pred;
    }
  }
