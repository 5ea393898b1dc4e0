/*
 * Scores a row with a fixed decision tree of numeric thresholds; data[29] at about 0.000977 or
 * more gives 0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_10 {
  static final double score0(double[] data){
    // The leaves are 0, 0.5, 1 and 0.045454547. They are float literals widened to double on
    // return, so 0.5 stays exact while 0.045454547 becomes the nearest float value rather than
    // that decimal.
    double pred =       (data[29] < 0.0009765626164153218
       ? (data[5] < 22.339818954467773
          ? (data[2] < 223.5
             ? (data[9] < 33.5
                ? (data[28] < 0.5312500596046448
                   ?  0.0F
                   : (data[16] < 0.00845729373395443
                      ?  0.0F
                      :  0.5F))
                :  1.0F)
             :  0.0F)
          : (data[24] < 0.5000000596046448
             ? (data[26] < 0.9335938692092896
                ? (data[23] < 0.8046876192092896
                   ? (data[11] < 15.5
                      ? (data[95] < 0.5
                         ?  1.0F
                         :  0.0F)
                      :  0.0F)
                   :  0.0F)
                :  0.045454547F)
             :  0.0F))
       :  0.0F);
    return pred;
  }

}
