/*
 * Decision tree whose first split, data[41] < 34.5, sends rows to data[73] and data[5]. Larger
 * data[41] values go to data[25], data[36], data[5] and data[71]. Example: data[41]=40,
 * data[25]=0, data[36]=2, data[5]=10 and data[71]=1 score 0.9259259.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_66_class_21 {
  static final double score0(double[] data) {
    double pred = (       (data[ 41 ] < 34.5f) ?
                             ( data[ 73 ] < 0.5f ? 0.0f : ( data[ 5 ] < 9.89159107208252f ? 1.0f : 0.0f ) ) :
                             (       (data[ 25 ] < 0.0019531252328306437f) ?
                                        ( data[ 36 ] < 1.5f ? 0.0f : ( data[ 5 ] < 11.66990852355957f ? ( data[ 71 ] < 0.5f ? 1.0f : 0.9259259f ) : 0.0f ) ) :
                                        0.0f ) );
    return pred;
  }
}
