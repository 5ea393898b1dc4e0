/*
 * Returns 1.0 only when data[8] equals 17.0 and data[16] is at least 0.0264, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_95_class_13 {
  static final double score0(double[] data) {
    double pred =      (data[8] != 17.0
         ? 0.0F
         : (data[16] < 0.0263671912252903 ? 0.0F : 1.0F));
    return pred;
  }
}
