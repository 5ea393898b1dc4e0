/*
 * Scores one feature row with a fixed decision tree of numeric threshold splits, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_49_class_6 {
  static final double score0(double[] data) {
    // Both data[65] tests send values below 0.5 to 0.0.
    double pred = (!(data[25] < 0.010742188431322575D) ? (!(data[6] < 19.0D) ? (!(data[2] < 781.0D) ? (!(data[5] < 75.68936157226562D) ? 0.0F : (!(data[0] < 78253.5D) ? 0.0F : 1.0F)) : (!(data[26] < 0.0664062574505806D) ? 0.0F : (!(data[65] < 0.5D) ? 1.0F : 0.0F))) : 0.0F) : (!(data[39] < 3.0D) ? 0.0F : (!(data[65] < 0.5D) ? 1.0F : 0.0F)));
    return pred;
  }
}
