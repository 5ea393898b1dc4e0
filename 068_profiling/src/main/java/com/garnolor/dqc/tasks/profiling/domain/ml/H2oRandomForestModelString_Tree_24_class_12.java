/*
 * Scores a row with a fixed decision tree. The result is 1 when data[29] is below about 0.000977,
 * data[5] is at least 38.34, data[25] and data[24] are below their thresholds and data[37] is at
 * least 469.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_12 {
  static final double score0(double[] data){
    double pred =       (data[29] < 0.0009765626164153218
       ? (data[5] < 38.34468078613281
          ?  0.0F
          : (data[25] < 0.007812500931322575
             ? (data[24] < 0.5000000596046448
                ? (data[37] < 469.5
                   ?  0.0F
                   :  1.0F)
                :  0.0F)
             :  0.0F))
       :  0.0F);
    return pred;
  }

}
