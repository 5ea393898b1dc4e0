/*
 * Small tree: rows with data[39] exactly 7 score 0.6666667 if data[37] >= 176.5, else 0.0; other
 * rows pass data[9], data[6], data[88].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_33_class_19 {
  static final double score0(double[] data) {
    double pred =      (data[39] !=  7.0F ?
                (data[9] < 11.5F ?
                  (data[6] < 10.5F ? 0.0F : (data[88] < 0.5F ? 0.0F : 1.0F)) : 0.0F) : (data[37] < 176.5F ? 0.0F : 0.6666667F));
    return pred;
  }
}
