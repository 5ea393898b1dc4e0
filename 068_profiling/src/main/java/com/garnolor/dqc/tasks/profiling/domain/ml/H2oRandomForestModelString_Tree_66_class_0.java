/*
 * Decision tree that splits first on data[7] at about 2.99. Example: data[7]=5, data[11]=20 and
 * data[21]=0.2 pass through the 4.184 and 0.5 tests and score 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_0 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 2.987556219100952f) ?
                             ( data[ 8 ] < 7.0f ? ( data[ 51 ] < 0.5f ? 0.0f : 1.0f ) : 0.0f ) :
                             (       (data[ 11 ] < 14.0f) ?
                                        1.0f :
                                        ( data[ 7 ] < 4.184025764465332f ? 0.0f : ( data[ 21 ] < 0.5000000596046448f ? 1.0f : 0.0f ) ) ) );
    return pred;
  }
}
