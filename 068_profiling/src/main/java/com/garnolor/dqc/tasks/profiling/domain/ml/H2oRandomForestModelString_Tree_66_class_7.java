/*
 * Gives the small constant 0.0013386881 when data[7] < 1.9439. Otherwise data[11] ≥ 7 gives 0.0,
 * and data[27] with data[29] choose between 1.0 and 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_7 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 1.9438683986663818f) ?
                             0.0013386881f :
                             (       (data[ 11 ] < 7.0f) ?
                                        ( data[ 27 ] < 0.0312500037252903f ? ( data[ 29 ] < 0.5000000596046448f ? 1.0f : 0.0f ) : 1.0f ) :
                                        0.0f ) );
    return pred;
  }
}
