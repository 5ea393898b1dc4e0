/*
 * Returns 1 only when data[6] equals 11.0, data[9] is under 11.5 and data[88] is at least 0.5;
 * every other row gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_19 {
  static final double score0(double[] data) {
    double pred = (data[6] != 11.0 ? 
      0.0f : 
      (data[9] < 11.5 ? 
        (data[88] < 0.5 ? 
          0.0f : 
          1.0f) : 
        0.0f));
    return pred;
  }
}
