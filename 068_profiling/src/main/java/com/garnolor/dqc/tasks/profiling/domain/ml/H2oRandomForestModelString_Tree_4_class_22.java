/*
 * Returns 1.0 when data[24] is at least about 0.7441 or NaN, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_22 {
  static final double score0(double[] data) {
    double pred = (!(data[24] < 0.7441407442092896D) ? 1.0F : 0.0F);
    return pred;
  }
}
