/*
 * Returns a fixed fractional leaf when data[11] equals 17, and 0.0 for any other row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_13 {
  static final double score0(double[] data) {
    double pred = (     (data[ 11] == 17)
            ? 0.63265306122448983f
            : 0.0f );
    return pred;
  }
}
