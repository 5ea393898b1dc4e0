/*
 * Returns 1 only when data[9] is below 11.5 and data[88] is not below 0.5, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_19 {
  static final double score0(double[] data) {
    double pred = (data[9] < 11.5F ? (data[88] < 0.5F ? 0.0F : 1.0F) : 0.0F);

    return pred;
  }

}
