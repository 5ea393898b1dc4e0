/*
 * Returns 1 only when data[8] is not below 32.5 and data[11] is below 37, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_12 {
  static final double score0(double[] data) {
    double pred = (data[8] < 32.5F ? 0.0F : (data[11] < 37.0F ? 1.0F : 0.0F));

    return pred;
  }

}
