/*
 * Returns 1 only when data[12] equals 8 and data[23] is below about 0.151, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_29_class_9 {
  static final double score0(double[] data) {
    double pred = (       (data[ 12] != 8.0f) ? 0.0f : 
         (data[ 23] < 0.1513672024011612f) ? 1.0f :
         0.0f );
    return pred;
  }
}
