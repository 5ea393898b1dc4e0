/*
 * Small tree: 1.0 only when data[8] is not below 32.5, data[9] < 42.0 and data[30] passes its
 * threshold; else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_12 {
  static final double score0(double[] data) {
    double pred = (data[8] < 32.5 ? 0.0F : (data[9] < 42.0 ? (data[30] < 0.6328125596046448 ? 1.0F : 0.0F ) : 0.0F));
    return pred;
  }
}
