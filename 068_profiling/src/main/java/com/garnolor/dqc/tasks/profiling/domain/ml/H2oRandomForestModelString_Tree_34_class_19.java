/*
 * Returns 0 when data[88] is below 0.5 and 1 otherwise, NaN included.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_34_class_19 {
  static final double score0(double[] data) {
    double pred = (data[88] < 0.5 ? 0.0F : 1.0F);
    return pred;
  }

}
