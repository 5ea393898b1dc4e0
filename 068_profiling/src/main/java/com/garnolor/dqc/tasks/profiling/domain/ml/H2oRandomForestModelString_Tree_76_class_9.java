/*
 * Returns 0.9677419 when data[8] equals exactly 18.0 and 0.0 otherwise, including for NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_76_class_9 {
  static final double score0(double[] data) {
    double pred = (data[8] != (double) 18.0 ? (float) 0.0 : (float) 0.9677419);
    return pred;
  }
}
