/*
 * Returns 1 only when data[5] is at least about 38.34, data[1] is at least 638 and data[25] is
 * below about 0.0078, and 0 for every other row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_12 {
  static final double score0(double[] data) {
    double pred = (       (data[ 5] < 38.34468078613281f) ? 0.0f : 
          (      (data[ 1] < 638.0f) ? 0.0f :
                    
          (      (data[ 25] < 0.007812500931322575f) ? 1.0f : 0.0f)));
    return pred;
  }
}
