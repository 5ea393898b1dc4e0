/*
 * Returns 1.0 only when data[11] equals 18 and data[6] is not below 27; every other row gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_5_class_9 {
  static final double score0(double[] data) {
    double pred = ( (     (data[ 11] == 18)
            ? ( (data[ 6] < 27.0 )
            ? 0.0f
            : 1.0f )
            : 0.0f ) );
    return pred;
  }
}
