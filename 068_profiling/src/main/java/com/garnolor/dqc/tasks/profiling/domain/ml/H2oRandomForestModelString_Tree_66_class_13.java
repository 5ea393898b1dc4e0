/*
 * Gives 0.36842105 only when data[7] < 1.0045 holds, data[8] < 17 fails and data[24] < 0.5 holds.
 * Any other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_13 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.004549503326416f) ?
                             ( data[ 8 ] < 17.0f ? 0.0f : ( data[ 24 ] < 0.5000000596046448f ? 0.36842105f : 0.0f ) ) :
                             0.0f );
    return pred;
  }
}
