/*
 * Returns 1.0 exactly when data[6] equals 29, else 0.0; a NaN gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_9 {
  static final double score0(double[] data) {
    double pred = (data[6] != 29.0 ? 0.0F : 1.0F);
    return pred;
  }
}
