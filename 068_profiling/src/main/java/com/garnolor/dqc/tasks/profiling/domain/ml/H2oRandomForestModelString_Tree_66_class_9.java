/*
 * Scores 0.0 when data[7] < 3.3189. Above that, data[28] < 0.5 gives 1.0 and anything else, NaN
 * included, gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_9 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 3.31892728805542f) ?
                             0.0f :
                             ( data[ 28 ] < 0.5000000596046448f ? 1.0f : 0.0f ) );
    return pred;
  }
}
