/*
 * Returns 0.9259259 only when data[6] is exactly 39.0 and data[9] is under 45; every other row
 * gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_12 {
  static final double score0(double[] data) {
    double pred = (data[6] != 39.0 ? 
      0.0f : 
      (data[9] < 45.0 ? 
        0.9259259f : 
        0.0f));
    return pred;
  }
}
