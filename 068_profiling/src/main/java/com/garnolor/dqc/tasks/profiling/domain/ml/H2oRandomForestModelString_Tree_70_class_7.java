/*
 * Scores one row, returning 1.0 only when data[37] ≥ 576.5, data[11] < 7, data[39] < 101.5,
 * data[5] ≥ 15.2265 and data[29] < 0.5, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_7 {
  static final double score0(double[] data) {
    double pred = (data[37] < 576.5 ?
                  0.0F :
                  (data[11] < 7.0 ?
                  (data[39] < 101.5 ? (data[5] < 15.226545333862305 ? 0.0F : (data[29] < 0.5000000596046448 ? 1.0F : 0.0F)) : 0.0F) :
                  0.0F));
    return pred;
  }
}
