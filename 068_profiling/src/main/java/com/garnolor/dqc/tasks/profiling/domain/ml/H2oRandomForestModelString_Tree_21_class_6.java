/*
 * Scores a feature row with a threshold-only decision tree: data[23] below about 0.986 gives 0.0,
 * and otherwise data[65] at 0.5 or more gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_21_class_6 {
  static final double score0(double[] data) {
    double pred = (data[23] < 0.9858399629592896 ? 0.0f : (data[65] < 0.5f ? (data[71] < 0.5f ? (data[6] < 17.5f ? 0.0f : (data[66] < 0.5f ?
        (data[8] < 15.5f ? 1.0f : 0.0f) : 1.0f)) : 0.0f) : 1.0f));
    return pred;
  }
}
