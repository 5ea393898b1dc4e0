/*
 * Returns the leaf of one fixed decision tree built only from threshold tests; every leaf is 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_86_class_6 {
  static final double score0(double[] data) {
    double pred = (data[23] < 0.9858399629592896 ? 0.0F : (data[6] < 18.0F ? 0.0F : (data[8] < 17.5F ? (data[89] < 0.5F ? 1.0F : 0.0F) : (data[26] < 0.5000000596046448 ? (data[8] < 23.0F ? 1.0F : 0.0F) : 0.0F))));
    return pred;
  }
}
