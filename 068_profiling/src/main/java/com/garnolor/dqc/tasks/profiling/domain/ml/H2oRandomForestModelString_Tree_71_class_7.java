/*
 * Returns 1 only when data[9] is not below 30.5, data[8] is below 7, data[58] is below 0.5 and
 * data[28] is not below 0.98438.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_7 {
  static final double score0(double[] data) {
    double pred = (data[9] < 30.5F ? 0.0F
        : (data[8] < 7.0F ? (data[58] < 0.5F ? (data[28] < 0.9843751192092896F ? 0.0F : 1.0F) : 0.0F) : 0.0F));

    return pred;
  }

}
