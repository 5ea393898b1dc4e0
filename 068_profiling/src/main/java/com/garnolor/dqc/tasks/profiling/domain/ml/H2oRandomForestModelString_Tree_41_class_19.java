/*
 * Returns 1.0 only when data[6] equals 11.0 and data[88] is not below 0.5, NaN included; otherwise
 * it returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_19 {
  static final double score0(double[] data) {
    double pred = (      (data[6] != 11.0 ?  0.0f :       (data[88] < 0.5 ? 0.0f : 1.0f)));
    return pred;
  }

}
