/*
 * Scores a row with a fixed decision tree. Its one nonzero leaf, 0.95652175, needs a small
 * data[29], data[5] below 14.34, data[2] of at least 865 and data[23] of at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_11 {
  static final double score0(double[] data){
    double pred =       (data[29] < 0.0009765626164153218
       ? (data[5] < 14.337387084960938
          ? (data[2] < 865.0
             ?  0.0F
             : (data[23] < 0.5000000596046448
                ?  0.0F
                :  0.95652175F))
          :  0.0F)
       :  0.0F);
    return pred;
  }

}
