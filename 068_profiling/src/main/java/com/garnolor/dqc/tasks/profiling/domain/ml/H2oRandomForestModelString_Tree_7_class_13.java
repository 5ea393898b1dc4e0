/*
 * Returns 0.60714287 when data[7] is below 1.0045495, data[11] is at least 17 or NaN, and data[8]
 * is below 17.5. Otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_13 {
  static final double score0(double[] data) {
    double pred = (float) (data[7] < 1.004549503326416
      ? (data[11] < 17.0 ? 0.0f : (data[8] < 17.5 ? 0.60714287f : 0.0f))
      : 0.0f);
    return pred;
  }
}
