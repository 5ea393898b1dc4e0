/*
 * Scores 1.0 when data[90] < 0.5 fails. Otherwise data[11] < 39 defers to data[89] and data[14],
 * or else data[5] < 73.91 gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_22 {
  static final double score0(double[] data) {
    double pred = (       (data[ 90 ] < 0.5f) ?
                             (       (data[ 11 ] < 39.0f) ?
                                        ( data[ 89 ] < 0.5f ? ( data[ 14 ] < 0.5820313096046448f ? 0.0f : 1.0f ) : 1.0f ) :
                                        ( data[ 5 ] < 73.91104888916016f ? 0.0f : 1.0f ) ) :
                             1.0f );
    return pred;
  }
}
