/*
 * Returns 1 only when data[9] is not below 37.5 and data[8] is at least 17 but below 19, and 0
 * otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_9 {
  static final double score0(double[] data) {
    double pred = (data[9] < 37.5F ? 0.0F
        : (data[8] < 19.0F ? (data[8] < 17.0F ? 0.0F : 1.0F) : 0.0F));

    return pred;
  }

}
