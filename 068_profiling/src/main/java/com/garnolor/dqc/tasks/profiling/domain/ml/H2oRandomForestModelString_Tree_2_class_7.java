/*
 * A 1 needs data[37] of at least 576.5 and data[16], data[1], data[8] and data[10] all below their
 * thresholds, after which data[69] or data[68] at 0.5 or more gives 1 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_7 {
  static final double score0(double[] data) {
    double pred = (       (data[ 37] < 576.5f) ? 0.0f : 
  (      (data[ 16] < 0.0019531252328306437f) ? (      (data[ 1] < 1620.0f) ? (      (data[ 8] < 9.5f) ? (      (data[ 10] < 1.5f) ? (      (data[ 69] < 0.5f) ? (      (data[ 68] < 0.5f) ? (      (data[ 29] < 0.5000000596046448f) ? (      (data[ 27] < 0.5250000357627869f) ? 1.0f :  0.0f) :
           0.0f) :
        1.0f) :
               1.0f)  :   0.0f) : 
      0.0f) : 
                            0.0f) :  0.0f));
    return pred;
  }
}
