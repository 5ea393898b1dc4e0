/*
 * Scores one row with a fixed decision tree over entries of data.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_2_class_11 {
  static final double score0(double[] data) {
    // The 0.0625 leaf is reached when data[37] is below 995.5, data[16] is at least about 0.00586
    // and data[28] is at least about 0.742.
    double pred = (       (data[ 37] < 995.5f) ? (      (data[ 16] < 0.005859375931322575f) ? 0.0f : 
                                       (      (data[ 28] < 0.7421876192092896f) ? 0.0f : 0.0625f)) :
                    
          (          (data[ 55] < 0.5f) ? (      (data[ 9] < 17.5f) ? (      (data[ 6] < 9.5f) ? 0.0f : 
                                                    (      (data[ 10] < 0.5f) ? 0.0f : 
               (      (data[ 23] < 0.5000000596046448f) ? 0.0f : 1.0f))) :
                                        0.0f) :      0.0f));
    return pred;
  }
}
