/*
 * Scores a row with a decision tree built only from comparisons, returning 0.0 or 1.0 and
 * splitting first on whether data[0] is below 1924.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_47_class_22 {
  static final double score0(double[] data) {
    double pred = (data[0] < 1924.0 ? (data[5] < 44.56879425048828 ? 0.0F : (data[21] < 0.5000000596046448 ? 1.0F : 0.0F)) : (data[5] < 19.672340393066406 ? 0.0F : (data[24] < 0.5039063096046448 ? 0.0F : 1.0F)));
    return pred;
  }
}
