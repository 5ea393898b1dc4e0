/*
 * Returns 1 only when data[5] is below about 9.89, data[1] is at least 277.5, data[8] is at least
 * 5.5, data[53] is below 0.5 and data[27] is below about 0.93, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_19 {
  static final double score0(double[] data) {
    double pred = (       (data[ 5] < 9.89159107208252f) ? (      (data[ 1] < 277.5f) ? 0.0f : 
                              (      (data[ 8] < 5.5f) ? 0.0f :
                    
          (      (data[ 53] < 0.5f) ? (      (data[ 27] < 0.9296876192092896f) ? 1.0f : 0.0f) :
                                         0.0f))) :
                    0.0f);
    return pred;
  }
}
