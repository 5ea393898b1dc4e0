/*
 * Scores one feature row with a fixed decision tree whose leaves are 0, 0.24 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_10 {
  static final double score0(double[] data) {
    // Exactly 38 is tested before the data[6] at-least-37 branch, which would otherwise take it.
    double pred = (!(data[6] != 38.0D) ? (!(data[37] < 274.0D) ? 0.0F : 1.0F) : (!(data[6] < 37.0D) ? (!(data[9] < 42.0D) ? 0.0F : 0.24F) : (!(data[37] < 313.5D) ? 0.0F : (!(data[8] < 9.5D) ? (!(data[9] < 44.5D) ? 0.0F : (!(data[28] < 0.9218751192092896D) ? (!(data[6] < 15.5D) ? 0.0F : 1.0F) : 0.0F)) : 0.0F))));
    return pred;
  }
}
