/*
 * Scores 0.0 unless data[7] < 1.0045. Below that threshold, data[54], data[43] and data[53] choose
 * among 1.0, 0.0 and the fractional leaf 0.31578946.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_1 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 54 ] < 0.5f ?
                               ( data[ 43 ] < 99.88839721679688f ? ( data[ 53 ] < 0.5f ? 0.0f : 1.0f ) : 0.31578946f ) :
                               1.0f ) :
                             0.0f );
    return pred;
  }
}
