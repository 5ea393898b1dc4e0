/*
 * Scores a row with a fixed decision tree of plain numeric thresholds, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_23_class_22 {
  static final double score0(double[] data){
    // When data[22] is 0.01797 or more, or is NaN, data[89] alone decides the result: below 0.5
    // gives 0, otherwise 1.
    double pred =       (data[22] < 0.017970606684684753
       ? (data[15] < 0.2392578423023224
          ? (data[29] < 0.0351562537252903
             ? (data[91] < 0.5
                ? (data[9] < 132.0
                   ? (data[14] < 0.5625000596046448
                      ?  0.0F
                      :  1.0F)
                   :  1.0F)
                :  1.0F)
             :  0.0F)
          :  1.0F)
       : (data[89] < 0.5
          ?  0.0F
          :  1.0F));
    return pred;
  }

}
