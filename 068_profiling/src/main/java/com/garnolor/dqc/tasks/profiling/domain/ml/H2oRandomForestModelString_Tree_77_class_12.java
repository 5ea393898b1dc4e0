/*
 * Returns 0.0 if data[5] < 38.34468, data[30] < 0.28613 or data[26] < 0.5 (each rounded), else
 * 1.0; a NaN passes every test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_12 {
  static final double score0(double[] data) {
    double pred = (data[5] < (double) 38.34468078613281 ? (float) 0.0 : (data[30] < (double) 0.2861328423023224 ? (float) 0.0 : (data[26] < (double) 0.5000000596046448 ? (float) 0.0 : (float) 1.0)));
    return pred;
  }
}
