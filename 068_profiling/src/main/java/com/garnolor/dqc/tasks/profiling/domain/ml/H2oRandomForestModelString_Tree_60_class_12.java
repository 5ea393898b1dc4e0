/*
 * Gives 1.0 only when data[11] and data[37] are not below 32.5 and 693.5 and data[24] is below its
 * threshold; otherwise it gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_60_class_12 {
  static final double score0(double[] data) {
    double pred = ( (     (data[ 11] < 32.5)
            ? 0.0f
            : ( (data[ 37] < 693.5)
            ? 0.0f
            : ( (data[ 24] < 0.50000005960464478f )
            ? 1.0f
            : 0.0f ) ) ) );
    return pred;
  }
}
