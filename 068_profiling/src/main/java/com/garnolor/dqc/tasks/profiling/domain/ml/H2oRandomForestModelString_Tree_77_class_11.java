/*
 * Returns 0.0 when data[23] < about 0.98584; otherwise it returns 1.0 only for data[6] in [12.5,
 * 15.0).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_11 {
  static final double score0(double[] data) {
    double pred = (data[23] < (double) 0.9858399629592896 ? (float) 0.0 : (data[6] < (double) 15.0 ? (data[6] < (double) 12.5 ? (float) 0.0 : (float) 1.0) : (float) 0.0));
    return pred;
  }
}
