/*
 * Small tree: 1.0 only when data[8] equals 8.0, data[71] < 0.5 and data[5] passes its threshold;
 * else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_19 {
  static final double score0(double[] data) {
    double pred = (data[8] != 8.0  ?         0.0F : (data[71] < 0.5 ? (data[5] < 11.669909477233887 ? 1.0F : 0.0F ) : 0.0F));
    return pred;
  }
}
