/*
 * Scores one row with a small decision tree that returns 1.0 only when data[0] < 601.5, data[11] <
 * 9, data[5] ≥ 8.113 and data[9] < 11.5; every other row returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_70_class_19 {
  static final double score0(double[] data) {
    double pred = (data[0] < 601.5 ?
                  (data[11] < 9.0 ?
                  (data[5] < 8.113272666931152 ? 0.0F : (data[9] < 11.5 ? 1.0F : 0.0F)) :
                  0.0F) :
                  0.0F);
    return pred;
  }
}
