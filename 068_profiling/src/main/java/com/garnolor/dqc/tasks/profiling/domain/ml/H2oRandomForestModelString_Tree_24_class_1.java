/*
 * Scores a row with a fixed decision tree of numeric thresholds whose leaves are 0, 0.6 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_1 {
  static final double score0(double[] data){
    // data[37] is split at 528 and again at 462, so the 0.6 leaf needs data[37] from 462 up to
    // 528, data[30] of at least 0.96875 and data[63] below 0.5.
    double pred =       (data[29] < 0.0009765626164153218
       ? (data[52] < 0.5
          ? (data[37] < 528.0
             ? (data[53] < 0.5
                ? (data[23] < 0.01562500186264515
                   ? (data[30] < 0.9687501192092896
                      ?  0.0F
                      : (data[63] < 0.5
                         ? (data[37] < 462.0
                            ?  0.0F
                            :  0.6F)
                         :  0.0F))
                   :  0.0F)
                :  1.0F)
             :  0.0F)
          :  1.0F)
       :  0.0F);
    return pred;
  }

}
