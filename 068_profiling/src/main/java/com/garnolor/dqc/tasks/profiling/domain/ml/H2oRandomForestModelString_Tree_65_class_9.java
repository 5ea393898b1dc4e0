/*
 * Scores 1.0 when data[1] < 803.5 fails, data[0] < 1659.5 holds and data[12] < 6.5 fails; any
 * other row scores 0.0. NaN fails every < test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_65_class_9 {
  static final double score0(double[] data) {
    double pred = ( data[ 1 ] < 803.5f ? 0.0f :
                             (       (data[ 0 ] < 1659.5f) ?
                                        ( data[ 12 ] < 6.5f ? 0.0f : 1.0f ) :
                                        0.0f ) );
    return pred;
  }
}
