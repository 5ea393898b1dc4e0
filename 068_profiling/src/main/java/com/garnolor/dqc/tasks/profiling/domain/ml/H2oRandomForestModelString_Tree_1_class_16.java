/*
 * Walks a small decision tree on columns 43, 55, 25 and 6 and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_16 {
  static final double score0(double[] data) {
    double pred = (data[43] < 89.84375D ? (data[55] < 0.5D ? 0.0F : (data[25] < 0.5000000596046448D ? 1.0F : 0.0F)) : (data[6] < 5.0D ? 1.0F : 0.0F));
    return pred;
  }

}
