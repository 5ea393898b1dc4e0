/*
 * Evaluates one decision tree over a feature row and returns 0.0 or 1.0. Any data[37] below 576.5
 * returns 0.0 without reading another column.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_22_class_7 {
  static final double score0(double[] data) {
    double pred;
     // Both 1.0 leaves need data[8] < 7, data[4] < 3215 and data[29] < 0.492. From there, 1.0
     // needs either data[12] >= 2, or data[39] < 97.5 together with data[30] < 0.5.
     pred = (data[37] < 576.5) ? /*  0 */ 0.0F
                          :  /*  1 */ (data[8] < 7.0 ) ? /*  0 */ (data[4] < 3215.0 ) ? /*  0 */ (data[29] < 0.4921875596046448) ? /*  0 */ (data[12] < 2.0 ) ? /*  0 */ (data[39] < 97.5 ) ? /*  0 */ (data[30] < 0.5000000596046448) ? /*  0 */ 1.0F
                                                                                        :  /*  1 */ 0.0F
                                                                      :  /*  1 */ 0.0F
                                                :  /*  1 */ 1.0F
                           :  /*  1 */ 0.0F
              :  /*  1 */ 0.0F
              :  /*  1 */ 0.0F;
    return pred;
  }
}
