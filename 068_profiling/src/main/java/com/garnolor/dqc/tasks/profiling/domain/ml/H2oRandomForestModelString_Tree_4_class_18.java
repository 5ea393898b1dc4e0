/*
 * Scores one feature row with a fixed decision tree of threshold splits, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_18 {
  static final double score0(double[] data) {
    // When data[6] isn't 5 and data[10] is below 0.5, a chain of single-feature tests follows, and
    // each test can end scoring early on one side.
    double pred = (!(data[6] != 5.0D) ? (!(data[37] < 206.0D) ? 1.0F : 0.0F) : (!(data[10] < 0.5D) ? (!(data[9] < 11.5D) ? 0.0F : (!(data[12] < 1.5D) ? 1.0F : 0.0F)) : (!(data[79] < 0.5D) ? 1.0F : (!(data[82] < 0.5D) ? 1.0F : (!(data[63] < 0.5D) ? 0.0F : (!(data[39] < 65.5D) ? 1.0F : (!(data[23] < 0.07500000298023224D) ? 0.0F : (!(data[28] < 0.5000000596046448D) ? 0.0F : (!(data[42] < 93.85964965820312D) ? 0.0F : 1.0F)))))))));
    return pred;
  }
}
