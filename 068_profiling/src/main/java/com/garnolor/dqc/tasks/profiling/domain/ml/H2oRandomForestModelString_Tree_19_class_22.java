/*
 * Scores a row through a small decision tree on columns 39, 8, 12, 14, 9 and 11 and returns 0 or
 * 1. It uses no category bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_19_class_22 {
  static final double score0(double[] data) {
    double pred = (data[39] < 146.0D ? (data[8] < 39.0D ? (data[12] < 1.5D ? (data[14] < 0.3359375298023224D ? 0.0F : 1.0F) : 0.0F) : (data[9] < 96.0D ? 0.0F : 1.0F)) : (data[11] < 13.0D ? 0.0F : 1.0F));
    return pred;
  }

}
