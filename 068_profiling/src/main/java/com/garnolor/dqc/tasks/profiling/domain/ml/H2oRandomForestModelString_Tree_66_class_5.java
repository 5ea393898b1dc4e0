/*
 * Decision tree split at data[7] < 0.50097. Small values go to data[8], data[11] and data[78]; the
 * rest go to data[16], data[5] and data[63]. Example: data[7]=1, data[16]=0.01, data[5]=20 and
 * data[63]=0 score 0.022222223.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_5 {
  static final double score0(double[] data) {
    double pred = (       (data[ 7 ] < 0.5009701251983643f) ?
                             (       (data[ 8 ] < 13.0f) ?
                                        0.0f :
                                        ( data[ 11 ] < 13.5f ? 1.0f : ( data[ 78 ] < 0.5f ? 1.0f : 0.0f ) ) ) :
                             (       (data[ 16 ] < 0.0019531252328306437f) ?
                                        0.0f :
                                        ( data[ 5 ] < 15.226545333862305f ? 0.0f : ( data[ 63 ] < 0.5f ? 0.022222223f : 1.0f ) ) ) );
    return pred;
  }
}
