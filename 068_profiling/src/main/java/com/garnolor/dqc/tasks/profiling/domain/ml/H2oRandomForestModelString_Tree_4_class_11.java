/*
 * Scores one feature row with a fixed decision tree, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_4_class_11 {
  static final double score0(double[] data) {
    // When data[6] isn't 13, a data[1] below 997.5 scores 0.0.
    double pred = (!(data[6] != 13.0D) ? (!(data[29] < 0.5000000596046448D) ? 0.0F : 1.0F) : (!(data[1] < 997.5D) ? (!(data[4] < 3215.0D) ? 0.0F : (!(data[6] < 17.5D) ? 0.0F : (!(data[77] < 0.5D) ? 0.0F : (!(data[6] != 14.0D) ? (!(data[10] < 1.5D) ? 0.0F : 1.0F) : 0.0F)))) : 0.0F));
    return pred;
  }
}
