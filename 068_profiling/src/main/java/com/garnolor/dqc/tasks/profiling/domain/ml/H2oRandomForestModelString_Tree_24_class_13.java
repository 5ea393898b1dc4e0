/*
 * Scores a row with a fixed decision tree. The result is 1 when data[29] is below 0.418, data[5]
 * below 17.0, data[2] below 948.5, data[6] at least 9.5 and data[8] at least 15.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_24_class_13 {
  static final double score0(double[] data){
    double pred =       (data[29] < 0.4179688096046448
       ? (data[5] < 17.004863739013672
          ? (data[2] < 948.5
             ? (data[6] < 9.5
                ?  0.0F
                : (data[8] < 15.5
                   ?  0.0F
                   :  1.0F))
             :  0.0F)
          :  0.0F)
       :  0.0F);
    return pred;
  }

}
