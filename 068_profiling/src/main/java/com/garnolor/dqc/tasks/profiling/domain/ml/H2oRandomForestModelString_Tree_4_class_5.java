/*
 * A data[6] equal to 16 scores 1.0 only with data[11] at least 13 and data[8] below 13.5; other
 * rows score 1.0 when data[63] is at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_5 {
  static final double score0(double[] data) {
    double pred = (!(data[6] != 16.0D) ? (!(data[11] < 13.0D) ? (!(data[8] < 13.5D) ? 0.0F : 1.0F) : 0.0F) : (!(data[63] < 0.5D) ? 1.0F : 0.0F));
    return pred;
  }
}
