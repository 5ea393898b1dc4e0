/*
 * Returns 1 only when data[23] is at least 0.98584, data[6] lies in [18, 30.5) and data[26] is
 * under 0.5; every other row gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_6 {
  static final double score0(double[] data) {
    double pred = (data[23] < 0.9858399629592896 ? 
      0.0f : 
      (data[6] < 18.0 ? 
        0.0f : 
        (data[6] < 30.5 ? 
          (data[26] < 0.5000000596046448f ? 
            1.0f : 
            0.0f) : 
          0.0f)));
    return pred;
  }
}
