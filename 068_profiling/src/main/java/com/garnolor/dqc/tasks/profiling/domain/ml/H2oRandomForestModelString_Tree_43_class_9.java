/*
 * Scores one row with numeric thresholds only. A failed data[50] < 0.5 test, or data[2] below
 * 809.5, returns 0.0 before any deeper split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_43_class_9 {
  static final double score0(double[] data) {
      double pred = data[50] < 0.5 ? (data[2] < 809.5 ? 0.0f : (data[9] < 33.5 ? 0.0f : (data[23] < 0.0507812574505806 ? (data[29] < 0.5000000596046448 ? 0.0f : (data[6] < 20.5 ? 0.0f : 1.0f)) : 0.0f))) : 0.0f;
      return pred;
    }
  }
