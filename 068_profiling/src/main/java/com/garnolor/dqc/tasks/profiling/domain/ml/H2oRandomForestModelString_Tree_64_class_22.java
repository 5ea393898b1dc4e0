/*
 * Small tree on data[9], data[6] and data[11] with exact-equality tests at 23.0 and 47.0; a
 * data[9] that is not below 117.0 returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_22 {
  static final double score0(double[] data) {
    double pred = (data[9] < 117.0 ?         (data[9] != 23.0 ? (data[6] < 67.5 ? (data[6] != 47.0 ? 0.0F : 1.0F) : 1.0F) : (data[11] < 13.5 ? 0.0F : 1.0F)) :   1.0F);
    return pred;
  }
}
