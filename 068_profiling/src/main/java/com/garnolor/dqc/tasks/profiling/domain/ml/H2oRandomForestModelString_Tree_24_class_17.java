/*
 * Scores a row with a fixed decision tree of numeric thresholds, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_17 {
  static final double score0(double[] data){
    // Once data[29] is below about 0.000977, data[77] at 0.5 or more gives 1. On the side where
    // data[2] is 781.5 or more, data[37] is tested at 937.5 and again at 908.5.
    double pred =       (data[29] < 0.0009765626164153218
       ? (data[77] < 0.5
          ? (data[37] < 937.5
             ? (data[2] < 781.5
                ? (data[25] < 0.01562500186264515
                   ? (data[13] < 0.5
                      ?  0.0F
                      :  1.0F)
                   :  0.0F)
                : (data[37] < 908.5
                   ? (data[28] < 0.5000000596046448
                      ?  0.0F
                      : (data[25] < 0.5000000596046448
                         ?  0.0F
                         :  1.0F))
                   :  0.0F))
             :  0.0F)
          :  1.0F)
       :  0.0F);
    return pred;
  }

}
