/*
 * Returns a fixed fractional leaf when data[11] equals 8, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_19 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] == 8)
            ? 0.43478260869565216f
            : 0.0f );
    return pred;
  }
}
